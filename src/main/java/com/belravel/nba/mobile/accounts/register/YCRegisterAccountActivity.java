/*
 * Shows the sso config's steps one fragment at a time in register_step_frame, indexed by step.
 * Each onStepCompleted merges that step's data, then shows the next step or finishes with the
 * merged data. step and the data go into the saved state, so a recreated activity resumes at the
 * same step.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.usa.usab.R;

/**
 * Runs the registration steps of the SSO config one after another, keeping what each step hands
 * back merged into one RegistrationData. After the last step it finishes with RESULT_OK and that
 * data under EXTRA_REGISTRATION_DATA (signing in with it is left to the caller).
 */
public class YCRegisterAccountActivity extends Activity implements RegistrationWorkflowListener
{
	/**
	 * The same key is used for the saved instance state and for the result Intent.
	 */
	public static final String EXTRA_REGISTRATION_DATA = "register account extra registration data";

	public static final String SSO_CONFIG_NAME = "sso";

	private static final String STATE_STEP = "register account state step";

	public enum RegistrationState
	{
		EMAIL
	}

	private SSOConfigData ssoConfig;

	private RegistrationData registrationData = new RegistrationData();

	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yc_register_account_activity);
		ssoConfig = new SSOConfigData(ConfigLoader.retrieveConfig(SSO_CONFIG_NAME));

		// On recreation the FragmentManager brings back the shown step's fragment, so showStep
		// runs only on a fresh start.
		if (savedInstanceState != null)
		{
			registrationData = (RegistrationData) savedInstanceState.getSerializable(EXTRA_REGISTRATION_DATA);
			step = savedInstanceState.getInt(STATE_STEP);
		}
		else
		{
			showStep();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_REGISTRATION_DATA, registrationData);
		outState.putInt(STATE_STEP, step);
	}

	private void showStep()
	{
		// The config must list at least one step, and its name must be a RegistrationState;
		// otherwise get or valueOf throws.
		SSOConfigData.WorkflowStepConfig stepConfig = ssoConfig.workflow.get(step);
		Fragment fragment = null;
		switch (RegistrationState.valueOf(stepConfig.name))
		{
			case EMAIL:
				fragment = EmailFragment.newInstance(registrationData, stepConfig);
				break;
		}
		getFragmentManager().beginTransaction().replace(R.id.register_step_frame, fragment).commit();
	}

	@Override
	public void onStepCompleted(RegistrationState state, RegistrationData data)
	{
		registrationData.merge(data);
		step++;
		// E.g. with two steps, completing step 0 sets step to 1 and shows it; completing that sets
		// step to 2, which equals the size, so the activity finishes.
		if (step < ssoConfig.workflow.size())
		{
			showStep();
		}
		else
		{
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_REGISTRATION_DATA, registrationData));
			finish();
		}
	}
}
