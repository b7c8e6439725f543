/*
 * Starts the privacy policy screen through its full Robolectric lifecycle, then checks that the
 * policy body is visible with the expected opening text and that the title bar shows the uppercase
 * title exactly once.
 */
package com.belravel.nba.mobile.privacy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

	@Test
	public void showsTheRawPolicyTextUnderItsTitle() throws Exception {
		Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

		TextView text = (TextView) activity.findViewById(R.id.privacy_policy_text);
		assertTrue(text.isShown());
		assertTrue(text.getText().toString().startsWith("Privacy Policy\n\nThis app collects only what it needs"));

		ArrayList<View> titles = new ArrayList<>();
		// The search runs only inside the title bar because the policy body also begins with the
		// title words and would otherwise be counted too.
		activity.findViewById(R.id.yinz_titlebar).findViewsWithText(titles, "PRIVACY POLICY", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, titles.size());
		assertTrue(titles.get(0).isShown());
	}
}
