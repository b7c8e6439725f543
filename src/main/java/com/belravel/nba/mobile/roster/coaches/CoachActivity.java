/*
 * Shows a single coach. The Coach arrives serialized in the intent and is stored in a field during
 * onCreate, and populateViews then fills the name, title and photo from that field.
 */
package com.belravel.nba.mobile.roster.coaches;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.usa.usab.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one coach (name, title, photo), passed in the extra "coach activity extra coach data".
 */
public class CoachActivity extends YinzMenuActivity {

	private Coach coach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so coach is already set if the base onCreate calls an
		// override such as populateViews.
		coach = (Coach) getIntent().getSerializableExtra("coach activity extra coach data");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.coach_activity);
		format.formatTextView(this, R.id.coach_name, coach.name);
		format.formatTextView(this, R.id.coach_title, coach.title);
		// A null or empty url skips the image load, so the thumb view keeps whatever its layout
		// gives it.
		if (!TextUtils.isEmpty(coach.imageUrl)) {
			Picasso.with(this).load(coach.imageUrl).into((ImageView) findViewById(R.id.coach_thumb));
		}
	}

	@Override
	protected void populateTitlebar() {
		titlebar.setCenterTitle("COACHES");
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_coaches;
	}
}
