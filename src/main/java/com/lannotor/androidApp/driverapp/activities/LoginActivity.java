/*
 * Runs the sign-in screen. onCreate reads error extras from the launching intent and shows a
 * matching alert. When there is no error and the network is up, it binds the layout and may fill
 * or skip the form using stored preferences. A tap on sign-in validates the typed username and
 * password and checks fine-location permission, showing a disclosure dialog first when it is
 * missing. It then passes the credentials to LoadingActivity as a Parcelable and finishes. The
 * remember checkbox writes its state to the "remember" preference and to
 * ApplicationClass.rememberMe, which checkPrefUser later requires. View fields and handlers are
 * only wired once ButterKnife.bind runs at the end of onCreate.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.databinding.ActivityLoginBinding;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.LoginDetails;
import com.lannotor.androidApp.driverapp.services.OnClearDataService;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.lannotor.androidApp.driverapp.utils.ValidationUtils;

public class LoginActivity extends AppCompatActivity {
    public static final String TAG = "LoginActivity";

    AwesomeSuccessDialog dialog;
    /**
     * Shared credential holder filled by setupBinding, checkPrefForUserDetails, checkPrefUser and
     * validateSignin, then parcelled by goToLoadingScreen. setupBinding replaces it with a fresh
     * instance, discarding earlier values.
     */
    LoginDetails loginDetails = new LoginDetails();
    @BindView(R.id.username_field)
    EditText mUsername;
    @BindView(R.id.password_field)
    EditText mPassword;
    @BindView(R.id.remember_password)
    AppCompatCheckBox remeberPassword;
    /**
     * Looked up by hand in setupBinding rather than injected, so it stays null when setupBinding
     * never runs.
     */
    Button mSigninButton;
    /**
     * Static reference to the current activity, set first thing in onCreate and reset to null by
     * clearMemory on destroy.
     */
    static Context instance;
    /**
     * Mirrors the remember checkbox and is only changed by isCheckedChanged. It is sent to
     * LoadingActivity as the "remember" extra, so it stays false unless the box is toggled on this
     * screen.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);
            // Both extras are null on a plain launch, which sends control to the network branch
            // below. "UnAuthorized" is only looked at when "eDesc" is null.
            String exceptionDesc = getIntent().getStringExtra("eDesc");
            String unAuthorized = getIntent().getStringExtra("UnAuthorized");


            startService(new Intent(getBaseContext(), OnClearDataService.class));

            // An error text containing "Invalid credentials" clears the stored preferences with
            // removePref before telling the user to sign in again.
            if (exceptionDesc != null && exceptionDesc.contains("Invalid credentials")) {
                SharedPrefUtils.removePref(this);
                SweetAlertUtils.showAlert(this, "Oops", "Seems like your login password has changed after last login.Please Signin with new password ", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else if (exceptionDesc != null && !exceptionDesc.contains("Invalid credentials")) {
                // Any other error text is shown to the user unchanged.
                SweetAlertUtils.showAlert(this, "Signin Error", exceptionDesc, "Done", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else if (unAuthorized != null) {
                SweetAlertUtils.showAlert(this, "UnAuthorized", unAuthorized, "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {

                    }
                });
            } else {
                // Without a network only the alert is shown here, but the "remember" check below
                // may still bind the layout.
                if (!ApplicationClass.hasNetwork()) {
                    SweetAlertUtils.showAlert(this, "No Internet Connection", "Please switch on your internet connection to start using application", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                } else {
                    setupBinding();
                    // Both "signout" and "remember" must be stored. With remember "true", signout
                    // "1" goes to checkPrefUser, which only fills loginDetails and stays on this
                    // screen. Any other signout value goes to checkPrefForUserDetails, which signs
                    // in straight away. For example, signout "0" and remember "TRUE" skip the form
                    // entirely.
                    if (SharedPrefUtils.getStringPref(getApplicationContext(), "signout") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null) {
                        if (SharedPrefUtils.getStringPref(getApplicationContext(), "signout").equalsIgnoreCase("1")) {
                            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                                checkPrefUser();
                                Log.i("inside", "signout");
                            }
                        } else {
                            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                                checkPrefForUserDetails();
                            }
                        }
                    }
                }
            }

            // A stored "remember" other than "true" binds the layout here, including after the
            // error and no-network branches. With the network up, setupBinding then runs twice.
            // When "remember" is missing, this call is skipped.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null)
                if (!SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                    setupBinding();
                }
            final View activityRootView = findViewById(R.id.root_login);
            // Hide the header while the soft keyboard covers more than 15% of the screen
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = activityRootView.getRootView().getHeight();

                        // The part of the root view below the visible frame is taken as keyboard
                        // height. For example, a root height of 2000 and a visible bottom of 1200
                        // give 800, which is above 300 (15%), so the header is hidden.
                        int keypadHeight = screenHeight - r.bottom;
                        if (keypadHeight > screenHeight * 0.15) {
                            findViewById(R.id.login_header).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.login_header).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }
            });
            // Binding runs last so ButterKnife binds against the final view hierarchy, after
            // setupBinding may have replaced the content view.
            ButterKnife.bind(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void setupBinding() {
        try {
            // Replaces the plain content view set in onCreate with a data-bound copy of the same
            // layout.
            ActivityLoginBinding activityLoginBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
            loginDetails = new LoginDetails();
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null) {
                // The form is prefilled, and setUser called, only when "remember" equals "true"
                // ignoring case. Otherwise the binding has no user object.
                if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember").equalsIgnoreCase("true")) {
                    loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                    loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                    // parseBoolean accepts any casing of "true", so the stored "TRUE" also yields
                    // true.
                    loginDetails.setRememberme(Boolean.parseBoolean(SharedPrefUtils.getStringPref(getApplicationContext(), "remember")));
                    activityLoginBinding.setUser(loginDetails);
                }
            }

            mSigninButton = (Button) findViewById(R.id.signin);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void checkPrefForUserDetails() {
        try {
            // Only checks that the three preferences exist, not their values; the caller has
            // already required remember to be "true". When any is missing, nothing happens and the
            // form stays on screen.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "username") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "password") != null) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                // Starts LoadingActivity with the stored credentials and closes this screen
                // without user input.
                goToLoadingScreen();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Fills loginDetails from preferences but never navigates.
     */
    public void checkPrefUser() {
        try {
            // Also requires the static ApplicationClass.rememberMe flag, which isCheckedChanged
            // sets.
            if (SharedPrefUtils.getStringPref(getApplicationContext(), "remember") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "username") != null && SharedPrefUtils.getStringPref(getApplicationContext(), "password") != null && ApplicationClass.rememberMe) {
                loginDetails.setUsername(SharedPrefUtils.getStringPref(getApplicationContext(), "username"));
                loginDetails.setPassword(SharedPrefUtils.getStringPref(getApplicationContext(), "password"));
                loginDetails.setRememberme(Boolean.parseBoolean(SharedPrefUtils.getStringPref(getApplicationContext(), "remember")));
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void goToLoadingScreen() {
        try {
            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("User", loginDetails);
            // The "activity" and "BookingOfferId" extras from the launching intent are passed
            // through unchanged, and are null when they were absent.
            bundle.putString("activity", getIntent().getStringExtra("activity"));
            bundle.putString("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
            bundle.putBoolean("remember", isChecked);
            intent.putExtras(bundle);
            startActivityForResult(intent, 22);
            // The login screen is finished right after LoadingActivity starts, so back navigation
            // does not return to it.
            finish();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Keeps three copies of the checkbox state in step: the instance field, the static
     * ApplicationClass.rememberMe, and the "remember" preference as "true" or "false".
     */
    @OnCheckedChanged(R.id.remember_password)
    public void isCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.isChecked = isChecked;
        ApplicationClass.rememberMe = isChecked;
        SharedPrefUtils.setStringPref(getApplicationContext(), "remember", String.valueOf(isChecked));
    }

    @OnClick(R.id.signin)
    public void validateSignin() {
        try {
            // Reads the injected fields, so this only works after ButterKnife.bind has run in
            // onCreate.
            loginDetails.setUsername(mUsername.getText().toString());
            loginDetails.setPassword(mPassword.getText().toString());
            // Branches are tried in order. If both fields are valid, the network decides between
            // continuing and the no-connection alert. Both invalid gives a combined message.
            // Otherwise the password is reported before the username. For example, a valid
            // username with an invalid password skips the combined branch and shows the password
            // message.
            if ((ValidationUtils.validateUsername(loginDetails.getUsername())) && (ValidationUtils.validatePassword(loginDetails.getPassword())) && (ApplicationClass.hasNetwork())) {
                // Without fine-location permission, the disclosure dialog must be agreed to before
                // continuing.
                if (!checkPermissions()) {
                    showDisclosureDialog();
                } else {
                    goToLoadingScreen();
                }
            } else if ((ValidationUtils.validateUsername(loginDetails.getUsername())) && (ValidationUtils.validatePassword(loginDetails.getPassword())) && (!ApplicationClass.hasNetwork())) {
                SweetAlertUtils.showAlert(this, "No Internet Connection", "Please switch on your internet connection to start using application", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {
                    }
                });

            } else if ((!ValidationUtils.validateUsername(loginDetails.getUsername())) && (!ValidationUtils.validatePassword(loginDetails.getPassword()))) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please enter your Username & Password", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {
                    }
                });
            } else if (!ValidationUtils.validatePassword(loginDetails.getPassword())) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please Enter a Valid Password", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {
                    }
                });
            } else if (!ValidationUtils.validateUsername(loginDetails.getUsername())) {
                SweetAlertUtils.showAlert(this, "Signin Error", "Please Enter a your Username", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                    @Override
                    public void exec() {
                    }
                });
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @OnClick(R.id.register_as_a_driver)
    public void openRegisterDriverWebView() {
        WebActivity.open(this, "register");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @OnClick(R.id.available_rentals)
    public void openAvailableRentals() {
        WebActivity.open(this, "rentals");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @OnClick(R.id.privacy_policy)
    public void openPrivacyPolicies() {
        WebActivity.open(this, "https://driver-portal.example/privacy-policy/");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * On agreement it proceeds to the loading screen. This method itself does not request the
     * permission.
     */
    void showDisclosureDialog() {
        SweetAlertUtils.DialogActionCallBacks dialogActionCallBacks = new SweetAlertUtils.DialogActionCallBacks() {
            @Override
            public void onAgreed() {
                super.onAgreed();
                goToLoadingScreen();
            }
        };
        SweetAlertUtils.showDisclosureAlertDialog(LoginActivity.this, getString(R.string.disclosure_dialog_title), getString(R.string.disclosure_dialog_message), "I Agree", dialogActionCallBacks);
    }

    public boolean checkPermissions() {
        // Returns true only when ACCESS_FINE_LOCATION is granted, and false if the check throws.
        boolean isPermission = false;
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                isPermission = true;
            }
            return isPermission;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return isPermission;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
        // Drops view references and the static instance after the dialog is hidden.
        clearMemory();
    }

    private void clearMemory() {
        mUsername = null;
        mPassword = null;
        mSigninButton = null;
        instance = null;
    }
}
