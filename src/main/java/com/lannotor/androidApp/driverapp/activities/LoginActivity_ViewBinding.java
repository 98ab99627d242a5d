/*
 * Wires LoginActivity's views and handlers. The constructor looks up each view by id under the
 * given root and stores the two EditTexts and the checkbox on the activity. It forwards check
 * changes to isCheckedChanged and debounced clicks to the sign-in and web-page handlers. The
 * one-argument constructor uses the window's decor view as that root. unbind reverses the wiring,
 * clearing the activity fields and every listener, and may run only once.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.androidApp.driverapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  /**
   * Views that received listeners are kept so unbind can detach those listeners.
   */
  private View rememberPasswordView;
  private View signinView;
  private View registerDriverView;

  private View availableRentalsView;
  private View privacyPolicyView;
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so views are found in whichever content view the
    // activity currently has.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // The description strings are only used in the error ButterKnife raises when a required view
    // is missing or has the wrong type.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username_field, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password_field, "field 'mPassword'", EditText.class);
    View view;
      // One lookup serves both the field injection and the check listener.
      view = Utils.findRequiredView(source, R.id.remember_password, "field 'remeberPassword' and method 'isCheckedChanged'");
      target.remeberPassword = Utils.castView(view, R.id.remember_password, "field 'remeberPassword'", AppCompatCheckBox.class);
      rememberPasswordView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              target.isCheckedChanged(buttonView, isChecked);
          }
      });
      view = Utils.findRequiredView(source, R.id.signin, "method 'validateSignin'");
      signinView = view;
      // The debouncing listener drops a rapid repeat tap, so a double tap does not run
      // validateSignin twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
              target.validateSignin();
          }
      });
      view = Utils.findRequiredView(source, R.id.register_as_a_driver, "method 'openRegisterDriverWebView'");
      registerDriverView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
              target.openRegisterDriverWebView();
          }
      });

        view = Utils.findRequiredView(source, R.id.available_rentals, "method 'openAvailableRentals'");
    availableRentalsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
            target.openAvailableRentals();
        }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'openPrivacyPolicies'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
            target.openPrivacyPolicies();
        }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind a second time fails instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mPassword = null;
    target.remeberPassword = null;

      ((CompoundButton) rememberPasswordView).setOnCheckedChangeListener(null);
      rememberPasswordView = null;
      signinView.setOnClickListener(null);
      signinView = null;
      registerDriverView.setOnClickListener(null);
      registerDriverView = null;
      availableRentalsView.setOnClickListener(null);
      availableRentalsView = null;
      privacyPolicyView.setOnClickListener(null);
      privacyPolicyView = null;
  }
}
