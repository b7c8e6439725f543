/*
 * Shows the privacy policy screen by inflating its layout, filling the policy text view with the
 * contents of a raw resource, and setting the title bar text. The text is read synchronously when
 * the views are populated.
 */
package com.belravel.nba.mobile.privacy;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.usa.usab.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends YinzMenuActivity{

	@Override
	protected void populateViews() {
		setContentView(R.layout.privacy_policy_activity);
		format.formatTextView(this, R.id.privacy_policy_text, loadText());
	}

	@Override
	protected void populateTitlebar() {
		titlebar.setCenterTitle("PRIVACY POLICY");
	}

	/**
	 * Copies the raw resource into memory in 4096-byte chunks until read returns -1, then decodes
	 * the bytes with the platform default charset. If opening or reading throws IOException, the
	 * error is logged and a fixed fallback message is returned, so the text view never receives
	 * null.
	 */
	private String loadText(){

		try (InputStream in = this.getResources().openRawResource(R.raw.privacy_policy)) {

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] buf = new byte[4096];
			while (true) {
				int len = in.read(buf);
				if (len == -1)
					break;
				out.write(buf, 0, len);
			}

			return new String(out.toByteArray());

		}catch(IOException ex){
			DLog.e("Error reading policy",ex);
		}

		return "Error loading policy.  Please visit mobileapps.example to view the privacy policy";

	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_privacy;
	}

}
