/*
 * Drives the account registration screen in Robolectric. The email step's Next button follows
 * input validity, and clicking it finishes the activity with a RegistrationData result carrying
 * the email and both names. The second test swaps in an EmailFragment created without a config,
 * which hides the name fields, and toggles its tooltip overlay. setUp re-enables ButterKnife's
 * static debouncer through reflection, so that a performClick in these tests is not swallowed.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.usa.usab.R;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YCRegisterAccountActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		// ButterKnife's click debouncer is static: a click that ends another test can leave it off.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		// The receiver is null because enabled is a static field.
		enabled.setBoolean(null, true);
	}

	@Test
	public void emailStepEnablesNextOnlyForValidInputAndDeliversIt()
	{
		YCRegisterAccountActivity activity = Robolectric.buildActivity(YCRegisterAccountActivity.class).setup().get();
		View next = activity.findViewById(R.id.next_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.input_fullname_group).getVisibility());

		((EditText) activity.findViewById(R.id.register_input_fName)).setText("Ann");
		((EditText) activity.findViewById(R.id.register_input_LName)).setText("Lee");
		EditText email = (EditText) activity.findViewById(R.id.register_input_email);
		email.setText("x@y");
		// x@y is not accepted as an address, so Next stays disabled, while the full address below
		// enables it.
		assertFalse(next.isEnabled());
		email.setText("ann@example.com");
		assertTrue(next.isEnabled());

		next.performClick();
		// Runs the work the click posted to the main looper before the result is inspected.
		shadowOf(getMainLooper()).idle();

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result intent carries the data as a Serializable extra under
		// EXTRA_REGISTRATION_DATA.
		RegistrationData data = (RegistrationData) shadow.getResultIntent()
		        .getSerializableExtra(YCRegisterAccountActivity.EXTRA_REGISTRATION_DATA);
		assertEquals("ann@example.com", data.getEmail());
		assertEquals("Ann", data.getFirst());
		assertEquals("Lee", data.getLast());
	}

	@Test
	public void emailStepWithoutAConfigAsksOnlyForTheEmailAndShowsItsTooltip()
	{
		YCRegisterAccountActivity activity = Robolectric.buildActivity(YCRegisterAccountActivity.class).setup().get();
		EmailFragment fragment = EmailFragment.newInstance();
		// commitNow applies the replacement synchronously, so the fragment's views are in place
		// for the checks below.
		activity.getFragmentManager().beginTransaction().replace(R.id.register_step_frame, fragment).commitNow();
		assertEquals(View.GONE, activity.findViewById(R.id.input_fullname_group).getVisibility());

		fragment.showTooltip("We never share it");
		assertTrue(fragment.isTooltipShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.register_tooltip_overlay).getVisibility());
		assertEquals("We never share it", ((TextView) activity.findViewById(R.id.register_tooltip_text)).getText().toString());
		// Hiding sets the overlay back to GONE rather than INVISIBLE.
		fragment.hideTooltip();
		assertEquals(View.GONE, activity.findViewById(R.id.register_tooltip_overlay).getVisibility());
	}
}
