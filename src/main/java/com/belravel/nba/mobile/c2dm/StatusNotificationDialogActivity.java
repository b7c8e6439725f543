/*
 * Reads the message and the optional action from the launching Intent, shows the message line by
 * line, and hides the action button when there is no action. Both buttons close the dialog; the
 * action button first starts the action's screen.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

/**
 * Opened from a push notification: shows the whole message and, when the push carries an action,
 * a button that opens it (an app link through YCUrlResolver, any other link in WebActivity).
 */
public class StatusNotificationDialogActivity extends Activity implements View.OnClickListener
{
	public static final String EXTRA_MESSAGE = "notification dialog extra message";

	public static final String EXTRA_ACTION = "notification dialog extra action";

	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_notification_dialog);
		setTitle(R.string.push_app_name);

		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		action = getIntent().getStringExtra(EXTRA_ACTION);

		TextView messageView = (TextView) findViewById(R.id.status_dialog_message);
		messageView.setText(TextUtils.join("\n", BetterC2DMManager.NotificationUtils.getLines(message)));

		View actionButton = findViewById(R.id.status_dialog_action);
		// A null or empty action hides the button, so a click on it always comes with an action.
		actionButton.setVisibility(TextUtils.isEmpty(action) ? View.GONE : View.VISIBLE);
		actionButton.setOnClickListener(this);
		findViewById(R.id.status_dialog_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.status_dialog_action)
		{
			YCUrl ycUrl = new YCUrl(action);
			// An app link is resolved and launched through the Activity overload of resolveUrl;
			// anything else, a plain web address included, opens in WebActivity.
			if (ycUrl.isYCLink())
			{
				YCUrlResolver.get().resolveUrl(ycUrl, this);
			}
			else
			{
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra(WebActivity.EXTRA_URL, action);
				startActivity(intent);
			}
		}
		// Reached for both buttons, so the dialog closes after starting the action, or at once on
		// close.
		finish();
	}
}
