/*
 * Runs the email step of account registration. It shows a form whose optional phone, name,
 * birthday and address groups appear or hide according to flags in the step config's extraData,
 * and it prefills the form from cached RegistrationData. Each text edit, and each birthday change
 * once the picker is initialised, reruns validate() and validateName(), and the next button is
 * enabled only when both pass. Tapping next builds a fresh RegistrationData holding the email plus
 * whichever fields the config turns on, and hands it to the host activity through
 * RegistrationWorkflowListener. The host must implement that listener, and the arguments must hold
 * ARGUMENT_CONFIG before onCreate, as both newInstance methods ensure.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.usa.usab.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class EmailFragment extends Fragment
{
    /**
     * Bundle key for the RegistrationData; it is used both in the fragment arguments and in the
     * saved instance state, so onCreate can read either source.
     */
    public static final String ARGUMENT_REG_DATA = "email fragment registration data";
    public static final String ARGUMENT_CONFIG = "email fragment config data";

    public static String EMAIL_TOOLTIP_TEXT;
    public static String PHONE_TOOLTIP_TEXT;
    /**
     * Length in milliseconds of the overlay fade used by both showTooltip and hideTooltip.
     */
    private static final int OVERLAY_FADE_DURATION = 250;

    /**
     * Earlier registration data, used only to prefill the form; nothing here writes the user's
     * edits back into it.
     */
    private RegistrationData cachedData;
    private RegistrationWorkflowListener listener;
    private SSOConfigData.WorkflowStepConfig config;
    private Unbinder unbinder;
    /**
     * Last combined validation result; onCreateView reapplies it so a view rebuilt within the same
     * instance starts with the button in the same state.
     */
    private boolean nextEnabled = false;
    private boolean tooltipVisible = false;

    private View emailTooltip;
    private View phoneTooltip;
    private View tooltipOverlay;
    private View tooltipOverlayButton;
    private TextView tooltipText;

    /**
     * Assigned by ButterKnife.bind in onCreateView and set back to null by unbind in
     * onDestroyView, so they are usable only while the view exists.
     */
    @BindView(R.id.register_input_email) EditText emailEdit;
    @BindView(R.id.register_input_phone) EditText phoneEdit;
    @BindView(R.id.register_input_fName) EditText fName;
    @BindView(R.id.register_input_LName) EditText lName;
    @BindView(R.id.register_input_street) EditText street;
    @BindView(R.id.register_input_unit) EditText address2;
    @BindView(R.id.register_input_city) EditText city;
    @BindView(R.id.register_input_state) EditText state;
    @BindView(R.id.register_input_postal) EditText zip;
    @BindView(R.id.register_input_date_picker) DatePicker dob;
    @BindView(R.id.input_fullname_group) View nameGroup;
    @BindView(R.id.input_phone_group) View phoneGroup;
    @BindView(R.id.register_input_dob_group) View dobGroup;
    @BindView(R.id.register_input_address_group) View addressGroup;
    @BindView(R.id.next_button) View buttonNext;

    /**
     * Sets no registration data, so cachedData is null, and an empty step config, so only the
     * email is asked for.
     */
    public static EmailFragment newInstance()
    {
        EmailFragment fragment = new EmailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, new SSOConfigData.WorkflowStepConfig(new Node()));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with cached registration data and the step config.
     */
    public static EmailFragment newInstance(RegistrationData registrationData, SSOConfigData.WorkflowStepConfig config)
    {
        EmailFragment fragment = new EmailFragment();
        Bundle args = new Bundle();
        // registrationData may be null, in which case onCreate leaves cachedData null and
        // onCreateView prefills nothing.
        args.putSerializable(ARGUMENT_REG_DATA, registrationData);
        args.putSerializable(ARGUMENT_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        // Saved state wins over arguments, so a recreated fragment keeps the data stored by
        // onSaveInstanceState; config is not saved and is always read from the arguments.
        if(savedInstance != null)
        {
            cachedData = (RegistrationData) savedInstance.getSerializable(ARGUMENT_REG_DATA);
        }
        else {
            cachedData = (RegistrationData) getArguments().getSerializable(ARGUMENT_REG_DATA);
        }
        config = (SSOConfigData.WorkflowStepConfig)getArguments().getSerializable(ARGUMENT_CONFIG);
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstance)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.yc_register_email_fragment,vg,false);
        // Binding must come before any @BindView field is touched; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        tooltipOverlay = view.findViewById(R.id.register_tooltip_overlay);
        tooltipText = (TextView) view.findViewById(R.id.register_tooltip_text);

        String birthdayTitle = (String)config.extraData.get("birthday_title");
        // The offset stays a string until getBirthdayOffset parses it; for example "-18" moves the
        // default birthday to the same day 18 years back, while a missing key gives 0, which means
        // today.
        String birthdayYearOffset = (String)config.extraData.get("birthday_default_date_year_offset");

        // show/hide optional fields based on config
        phoneGroup.setVisibility(isPhoneRequired() ? View.VISIBLE : View.GONE);
        nameGroup.setVisibility(isNameRequired() ? View.VISIBLE : View.GONE);
        dobGroup.setVisibility(isDOBRequired() ? View.VISIBLE : View.GONE);
        addressGroup.setVisibility(isAddressRequired() ?  View.VISIBLE : View.GONE);

        // populate previously entered data from cache
        if(cachedData != null)
        {
            if(cachedData.getEmail() != null) {
                DLog.v("SSO", "Found data in email frag and setting email: " + cachedData.getEmail());
                // An empty cached email is skipped, so the field keeps whatever it already holds.
                if(cachedData.getEmail().length() > 0)
                    emailEdit.setText(cachedData.getEmail());
            }

            if(cachedData.getFirst() != null)
                fName.setText(cachedData.getFirst());
            if(cachedData.getLast() != null)
                lName.setText(cachedData.getLast());

            // Picker default is the cached ISO 8601 birthday when it parses; otherwise it is today
            // shifted by the configured number of years.
            Calendar cal = Calendar.getInstance();
            if(cachedData.getDob() != null) {
                try {
                    Date d = DateFormatter.parseIso8601(cachedData.getDob());
                    cal.setTime(d);
                } catch (ParseException ex) {
                    cal.add(Calendar.YEAR,getBirthdayOffset(birthdayYearOffset));
                }
            } else {
                cal.add(Calendar.YEAR,getBirthdayOffset(birthdayYearOffset));
            }
            // Calendar.MONTH is zero based, which is what DatePicker.init expects, so the month
            // passes through unchanged; the listener reruns the same checks as a text edit.
            dob.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    nextEnabled = validate() && validateName();
                    setNextButtonEnabled(nextEnabled);
                }
            });

            if(cachedData.getAddress1() != null)
                street.setText(cachedData.getAddress1());
            if(cachedData.getAddress2() != null)
                address2.setText(cachedData.getAddress2());
            if(cachedData.getCity() != null)
                city.setText(cachedData.getCity());
            if(cachedData.getState() != null)
                state.setText(cachedData.getState());
            if(cachedData.getPostalCode() != null)
                zip.setText(cachedData.getPostalCode());
        }

        // The label lives in a child view of the next button, so it is looked up inside buttonNext
        // rather than in the root view.
        TextView btnText = (TextView) buttonNext.findViewById(R.id.button_text);
        btnText.setText("NEXT");

        setNextButtonEnabled(nextEnabled);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the originally cached data, not the current inputs, under the key onCreate reads
        // first.
        outState.putSerializable(ARGUMENT_REG_DATA, cachedData);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The binding's unbind throws when called twice, so the reference is cleared after the
        // first call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Every text field shares this handler, with the unit field included, so editing any field
     * re-evaluates the whole form.
     */
    @OnTextChanged(value = {R.id.register_input_email, R.id.register_input_phone, R.id.register_input_fName, R.id.register_input_street,
                            R.id.register_input_unit,R.id.register_input_LName, R.id.register_input_city,R.id.register_input_state, R.id.register_input_postal},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED )
    void onInputChanged(Editable editable)
    {
        DLog.v("SSO", "after text changed");
        // Both checks must pass; validate covers the email and the address, and validateName
        // covers the two name fields.
        nextEnabled = validate() && validateName();
        setNextButtonEnabled(nextEnabled);
    }

    @OnClick(R.id.next_button)
    void onNextClicked()
    {
        completeEmailStep();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "abc", so
     * both cases fall back to 0.
     */
    private int getBirthdayOffset(String offset)
    {
        int retval = 0;
        try {
            retval = Integer.parseInt(offset);
        } catch (NumberFormatException ex){}
        return retval;
    }

    /**
     * Each show_ flag is read from extraData and cast to Boolean; a missing key means the group is
     * hidden, left out of validation and left out of the completed data, and the three methods
     * below follow the same rule.
     */
    private boolean isNameRequired()
    {
        if(config.extraData.containsKey("show_name"))
            return (Boolean)config.extraData.get("show_name");
        return false;
    }
    private boolean isPhoneRequired()
    {
        if(config.extraData.containsKey("show_phone"))
            return (Boolean)config.extraData.get("show_phone");
        return false;
    }

    private boolean isDOBRequired()
    {
        if(config.extraData.containsKey("show_birthday"))
            return (Boolean)config.extraData.get("show_birthday");
        return false;
    }

    private boolean isAddressRequired()
    {
        if(config.extraData.containsKey("show_address"))
            return (Boolean)config.extraData.get("show_address");
        return false;
    }

    /**
     * tooltipOverlay and tooltipText are looked up only in onCreateView, so this needs a created
     * view; it fades the overlay in and records it as showing.
     */
    public void showTooltip(String text)
    {
        tooltipText.setText(text);
        AlphaAnimation alpha = new AlphaAnimation(0,1);
        alpha.setDuration(OVERLAY_FADE_DURATION);
        alpha.setRepeatCount(0);
        tooltipOverlay.startAnimation(alpha);
        tooltipOverlay.setVisibility(View.VISIBLE);
        tooltipVisible = true;
    }

    /**
     * Fades the overlay out, hides it and records the hidden state that isTooltipShowing reports.
     */
    public void hideTooltip()
    {
        AlphaAnimation alpha = new AlphaAnimation(1,0);
        alpha.setDuration(OVERLAY_FADE_DURATION);
        alpha.setRepeatCount(0);
        tooltipOverlay.startAnimation(alpha);
        tooltipOverlay.setVisibility(View.GONE);
        tooltipVisible = false;
    }

    public boolean isTooltipShowing()
    {
        return tooltipVisible;
    }

    private void setNextButtonEnabled(boolean enabled)
    {
        // buttonNext is null before binding and again after unbind, so calls outside the view's
        // lifetime do nothing.
        if(buttonNext == null)
            return;

        buttonNext.setEnabled(enabled);

        // The label is toggled as well, so its enabled look follows the button.
        TextView btnText = (TextView) buttonNext.findViewById(R.id.button_text);
        btnText.setEnabled(enabled);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fails as soon as the fragment is attached when the host activity lacks the callback,
        // rather than later when next is tapped.
        if (!(activity instanceof RegistrationWorkflowListener)) {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (RegistrationWorkflowListener) activity;
    }

    public void completeEmailStep()
    {
        // Builds new data instead of editing cachedData, so fields the config hides stay unset in
        // what is sent.
        RegistrationData data = new RegistrationData();
        data.setEmail(emailEdit.getText().toString());

        if(isPhoneRequired())
            data.setPhoneNo(phoneEdit.getText().toString());
        if(isNameRequired())
        {
            data.setFirst(fName.getText().toString());
            data.setLast(lName.getText().toString());
        }
        if(isDOBRequired())
        {
            // Starts from the current moment and overwrites only year, month and day; DatePicker
            // months are zero based like Calendar.MONTH, so picking 5 March sets MONTH to 2.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, dob.getYear());
            cal.set(Calendar.MONTH, dob.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, dob.getDayOfMonth());
            data.setDob(DateFormatter.DATE_FORMATTER_ISO_8601.format(cal.getTime()));
        }

        if(isAddressRequired()) {
            data.setAddress1(street.getText().toString());
            // An empty unit is left unset rather than sent as an empty string.
            if (address2.getText().length() > 0)
                data.setAddress2(address2.getText().toString());
            data.setCity(city.getText().toString());
            data.setState(state.getText().toString());
            data.setPostalCode(zip.getText().toString());
        }

        // listener is null after onDetach, so this must run while the fragment is attached.
        listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.EMAIL, data);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity.
        listener = null;
    }

    public boolean validate()
    {
        String email = emailEdit.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DLog.v("SSO", "Email not valid: " + email);
            return false;
        }

        isDOBRequired();

        // With the address shown, street, city, state and postal code must each be non-empty; the
        // unit stays optional.
        if(isAddressRequired())
            return street.getText().length() > 0 && city.getText().length() > 0 && state.getText().length() > 0 && zip.getText().length() > 0;
        else
            return true;
    }

    public boolean validateName()
    {
        if (!isNameRequired()) {
            return true;
        }
        else
        {
            // The bound fields are null after unbind, and that case counts as invalid.
            if(fName == null || lName == null)
                return false;
            else
            {
                // Each name must be non-empty and drawn from ASCII letters, apostrophes and
                // spaces; "O'Neil" passes, while "José" or an empty field fails.
                return fName.getText().toString().matches("[a-zA-Z-' ]+") && lName.getText().toString().matches("[a-zA-Z-' ]+");
            }
        }
    }
}
