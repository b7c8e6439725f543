/*
 * On each call the activity merges the data into its running RegistrationData and moves to the
 * next step.
 */
package com.belravel.nba.mobile.accounts.register;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Implemented by the activity hosting the registration steps; each step hands it its data when done.
 */
public interface RegistrationWorkflowListener
{
	void onStepCompleted(YCRegisterAccountActivity.RegistrationState state, RegistrationData data);
}
