/*
 * Connects EmailFragment's ButterKnife-annotated fields and handlers to the views of an inflated
 * layout. The constructor assigns every bound field, routes next-button clicks to onNextClicked
 * and adds one TextWatcher to each text field, whose afterTextChanged calls onInputChanged. unbind
 * reverses all of it: it sets the fragment's bound fields to null, removes the click listener and
 * each watcher it added, and drops its own references. A second unbind throws, which is why
 * EmailFragment sets its Unbinder to null after calling it.
 */
package com.belravel.nba.mobile.accounts.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.usa.usab.R;

public class EmailFragment_ViewBinding<T extends EmailFragment> implements Unbinder {
  /**
   * The fragment being bound; it stays set until unbind, and null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each view is stored next to the watcher field that has the same suffix, so unbind can remove
   * exactly the listener added here, and the button's view so its click listener can be cleared.
   */
  private View view2131297752;

  private View view2131298070;

  private TextWatcher textWatcher2131298070;

  private View view2131298072;

  private TextWatcher textWatcher2131298072;

  private View view2131298076;

  private TextWatcher textWatcher2131298076;

  private View view2131298077;

  private TextWatcher textWatcher2131298077;

  private View view2131298079;

  private TextWatcher textWatcher2131298079;

  private View view2131298080;

  private TextWatcher textWatcher2131298080;

  private View view2131298082;

  private TextWatcher textWatcher2131298082;

  private View view2131298083;

  private TextWatcher textWatcher2131298083;

  private View view2131298084;

  private TextWatcher textWatcher2131298084;

  /**
   * Runs on the UI thread because it touches views; findRequiredView fails when an id is absent
   * from source, and the description string names the field and method in that error.
   */
  @UiThread
  public EmailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The next button is both a field and a click target, so one lookup serves both.
    target.buttonNext = Utils.findRequiredView(source, R.id.next_button, "field 'buttonNext' and method 'onNextClicked'");
    view = target.buttonNext;
    view2131297752 = view;
    // The debouncing listener drops a click that follows another too closely, so a rapid double
    // tap leads to a single onNextClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_input_email, "field 'emailEdit' and method 'onInputChanged'");
    // castView checks that the found view really is an EditText before assigning the field.
    target.emailEdit = Utils.castView(view, R.id.register_input_email, "field 'emailEdit'", EditText.class);
    view2131298076 = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback chosen on
    // onInputChanged; the other two methods are required by TextWatcher and do nothing.
    textWatcher2131298076 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298076);
    // Phone and the fields after it repeat the email wiring: look up the view, cast it, keep the
    // view, and attach a watcher that forwards to onInputChanged.
    view = Utils.findRequiredView(source, R.id.register_input_phone, "field 'phoneEdit' and method 'onInputChanged'");
    target.phoneEdit = Utils.castView(view, R.id.register_input_phone, "field 'phoneEdit'", EditText.class);
    view2131298079 = view;
    textWatcher2131298079 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298079);
    view = Utils.findRequiredView(source, R.id.register_input_fName, "field 'fName' and method 'onInputChanged'");
    target.fName = Utils.castView(view, R.id.register_input_fName, "field 'fName'", EditText.class);
    view2131298077 = view;
    textWatcher2131298077 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298077);
    view = Utils.findRequiredView(source, R.id.register_input_LName, "field 'lName' and method 'onInputChanged'");
    target.lName = Utils.castView(view, R.id.register_input_LName, "field 'lName'", EditText.class);
    view2131298070 = view;
    textWatcher2131298070 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298070);
    view = Utils.findRequiredView(source, R.id.register_input_street, "field 'street' and method 'onInputChanged'");
    target.street = Utils.castView(view, R.id.register_input_street, "field 'street'", EditText.class);
    view2131298083 = view;
    textWatcher2131298083 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298083);
    // The unit field gets a watcher too, so editing it reruns validation even though validate
    // never checks it.
    view = Utils.findRequiredView(source, R.id.register_input_unit, "field 'address2' and method 'onInputChanged'");
    target.address2 = Utils.castView(view, R.id.register_input_unit, "field 'address2'", EditText.class);
    view2131298084 = view;
    textWatcher2131298084 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298084);
    view = Utils.findRequiredView(source, R.id.register_input_city, "field 'city' and method 'onInputChanged'");
    target.city = Utils.castView(view, R.id.register_input_city, "field 'city'", EditText.class);
    view2131298072 = view;
    textWatcher2131298072 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298072);
    view = Utils.findRequiredView(source, R.id.register_input_state, "field 'state' and method 'onInputChanged'");
    target.state = Utils.castView(view, R.id.register_input_state, "field 'state'", EditText.class);
    view2131298082 = view;
    textWatcher2131298082 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298082);
    // Postal code is the last text field wired here; it is one of the four address fields validate
    // requires when the address is shown.
    view = Utils.findRequiredView(source, R.id.register_input_postal, "field 'zip' and method 'onInputChanged'");
    target.zip = Utils.castView(view, R.id.register_input_postal, "field 'zip'", EditText.class);
    view2131298080 = view;
    textWatcher2131298080 = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher2131298080);
    // The date picker and the four group views only get their fields assigned; date changes reach
    // the fragment through the listener it passes to DatePicker.init.
    target.dob = Utils.findRequiredViewAsType(source, R.id.register_input_date_picker, "field 'dob'", DatePicker.class);
    target.nameGroup = Utils.findRequiredView(source, R.id.input_fullname_group, "field 'nameGroup'");
    target.phoneGroup = Utils.findRequiredView(source, R.id.input_phone_group, "field 'phoneGroup'");
    target.dobGroup = Utils.findRequiredView(source, R.id.register_input_dob_group, "field 'dobGroup'");
    target.addressGroup = Utils.findRequiredView(source, R.id.register_input_address_group, "field 'addressGroup'");
  }

  /**
   * Subclasses that override this must call it, or the fields and listeners set up here stay
   * attached.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the fragment's null checks, such as those in setNextButtonEnabled
    // and validateName, see that the view is gone.
    target.buttonNext = null;
    target.emailEdit = null;
    target.phoneEdit = null;
    target.fName = null;
    target.lName = null;
    target.street = null;
    target.address2 = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.dob = null;
    target.nameGroup = null;
    target.phoneGroup = null;
    target.dobGroup = null;
    target.addressGroup = null;

    // Listeners are removed so the views no longer call back into the fragment; each watcher is
    // removed by the same instance that was added.
    view2131297752.setOnClickListener(null);
    view2131297752 = null;
    ((TextView)view2131298076).removeTextChangedListener(textWatcher2131298076);
    textWatcher2131298076 = null;
    view2131298076 = null;
    ((TextView)view2131298079).removeTextChangedListener(textWatcher2131298079);
    textWatcher2131298079 = null;
    view2131298079 = null;
    ((TextView)view2131298077).removeTextChangedListener(textWatcher2131298077);
    textWatcher2131298077 = null;
    view2131298077 = null;
    ((TextView)view2131298070).removeTextChangedListener(textWatcher2131298070);
    textWatcher2131298070 = null;
    view2131298070 = null;
    ((TextView)view2131298083).removeTextChangedListener(textWatcher2131298083);
    textWatcher2131298083 = null;
    view2131298083 = null;
    ((TextView)view2131298084).removeTextChangedListener(textWatcher2131298084);
    textWatcher2131298084 = null;
    view2131298084 = null;
    ((TextView)view2131298072).removeTextChangedListener(textWatcher2131298072);
    textWatcher2131298072 = null;
    view2131298072 = null;
    ((TextView)view2131298082).removeTextChangedListener(textWatcher2131298082);
    textWatcher2131298082 = null;
    view2131298082 = null;
    ((TextView)view2131298080).removeTextChangedListener(textWatcher2131298080);
    textWatcher2131298080 = null;
    view2131298080 = null;

    // Marks the bindings as cleared and releases the fragment.
    this.target = null;
  }
}
