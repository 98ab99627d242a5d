/*
 * Splash screen that signs the driver in with the credentials passed in its launch intent, loads
 * the driver's mobile state, and waits for notification registration before opening Home. onCreate
 * checks Play Services, processUserdata reads the extras, and signin runs a password-grant login.
 * On success, a second call fetches the mobile state. The driver and shift are stored, preferences
 * are saved, a local receiver for "registrationComplete" is registered, and then the registration
 * service starts. The receiver picks Home or Login from the "sentTokenToServer" preference. Each
 * failed response opens LoginActivity with a message and finishes this screen.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.api.LoginApi;
import com.lannotor.androidApp.driverapp.api.MobieStateApi;
import com.lannotor.androidApp.driverapp.models.CurrentShift;
import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.LoginDetails;
import com.lannotor.androidApp.driverapp.models.LoginError;
import com.lannotor.androidApp.driverapp.models.LoginSuccess;
import com.lannotor.androidApp.driverapp.models.MobileState;
import com.lannotor.androidApp.driverapp.services.RegistrationIntentService;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public class LoadingActivity extends BaseActivity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ImageView screenBackgroundImage;
    private boolean isReceiverRegistered;
    LoginDetails user;
    /**
     * Request code passed to the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;
    /**
     * Static reference set in onCreate and cleared in clearMemory.
     */
    static Context instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            instance = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_loading);
            screenBackgroundImage = (ImageView) findViewById(R.id.splash_screen_brand_img_bg);
            // Picasso decodes the large background drawable off the main thread.
            Picasso.with(this).load(R.drawable.loginscreen_background).into(screenBackgroundImage);

            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_rotation);
            AppCompatImageView image = (AppCompatImageView) findViewById(R.id.loadingScreen_progress_icon);
            image.startAnimation(rotation);

            // Sign-in only starts when Play Services is usable. Otherwise checkPlayServices has
            // already shown a resolution dialog or finished the activity.
            if (checkPlayServices()) {
                processUserdata();
            } else {
                Timber.d("Google Play Services Error");
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void processUserdata() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // signin reads the username and password from this parcelable, so the "User" extra
                // has to be present.
                user = ((LoginDetails) extras.getParcelable("User"));
                // The "remember" flag is kept in the public isChecked field.
                isChecked = extras.getBoolean("remember");
            }
            signin();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

       /*
     * Signin and get Access Token from Api
     * **/

    public void signin() {
        try {
            // Password-grant login with client id, username, password, and grant type "password".
            // enqueue runs asynchronously, and Retrofit on Android delivers the callbacks on the
            // main thread.
            ApplicationClass.getApi(LoginApi.class).validateUser("YOUR_CLIENT_ID",
                    user.getUsername(), user.getPassword(), "password").enqueue(new Callback<LoginSuccess>() {
                @Override
                public void onResponse(@NonNull Call<LoginSuccess> call, Response<LoginSuccess> response) {
                    try {
                        if (response.isSuccessful()) {
                            final LoginSuccess loginSuccess = response.body();
                            // The token is kept in ApplicationClass and in the
                            // "currentAccessToken" preference. The Bearer header below is built
                            // from ApplicationClass.getInstance().getAccessToken().
                            ApplicationClass.getInstance().setToken(loginSuccess.getAccessToken());
                            SharedPrefUtils.setStringPref(getApplicationContext(), "currentAccessToken", loginSuccess.getAccessToken());
                            ApplicationClass.getInstance().setLoginSuccess(loginSuccess);
                            // A successful login that carries no driver id is rejected as not
                            // being a driver account.
                            if (loginSuccess.getDriverId() != null) {
                                ApplicationClass.getApi(MobieStateApi.class).getMobileState("Bearer " + ApplicationClass.getInstance()
                                        .getAccessToken()).enqueue(new Callback<MobileState>() {
                                    @Override
                                    public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                                        try {
                                            if (response.isSuccessful() && response.body() != null) {
                                                // Kept in a final local so that the receiver created
                                                // below can hand the same state to goHomeActivity.
                                                final MobileState responseForMapIntent = response.body();
                                                ApplicationClass.mobileState = response.body();
                                                Driver driver = response.body().getDriver();
                                                CurrentShift currentShift = response.body().getCurrentShift();

                                                ApplicationClass.getInstance().setDriver(driver);
                                                // The current shift is also attached to the app-wide
                                                // mobileState.
                                                ApplicationClass.mobileState.setCurrentShift(currentShift);

                                                // Saves username, password, driver id, and "signout"
                                                // = "0" so that later screens can read them from
                                                // preferences.
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "username", user.getUsername());
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "password", user.getPassword());
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "currentDriverId",
                                                        driver.id);
                                                SharedPrefUtils.setStringPref(getApplicationContext(), "signout", "0");

                                                // Runs when "registrationComplete" is broadcast
                                                // locally. It reads "sentTokenToServer" from the
                                                // default preferences, defaulting to false. If true,
                                                // it opens Home with this mobile state; otherwise,
                                                // it opens Login with a registration-failure
                                                // message.
                                                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        SharedPreferences sharedPreferences =
                                                                PreferenceManager.getDefaultSharedPreferences(context);
                                                        boolean sentToken = sharedPreferences
                                                                .getBoolean("sentTokenToServer", false);
                                                        if (sentToken) {
                                                            goHomeActivity(responseForMapIntent);
                                                        } else {
                                                            goLoginActivity("eDesc", "Device notification registration failed. Please try again.");
                                                        }
                                                    }
                                                };
                                                // Registering BroadcastReceiver
                                                registerReceiver();
                                                // Started only after the receiver is registered, so
                                                // a completion broadcast always has a listener.
                                                startGCMRegistrationService();
                                            } else {
                                                response.body();
                                                // A failed response or a null body is reported under
                                                // the "UnAuthorized" extra key, not "eDesc".
                                                goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");
                                            }
                                        } catch (Exception ex) {
                                            ApplicationClass.handleException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MobileState> call, Throwable t) {
                                        if (t != null) {
                                            t.getMessage();
                                        }
                                        goLoginActivity("UnAuthorized", "This account is not recognised as a valid Account to access further Information");
                                    }
                                });
                            } else {
                                goLoginActivity("UnAuthorized", "This account is not recognised as a valid Driver Account");
                            }
                        } else {// unsuccessful response
                            // The error body is parsed as JSON into LoginError, and its
                            // description is shown on Login. A null result, or any exception while
                            // reading or parsing, falls back to the generic message in the
                            // one-argument goLoginActivity.
                            try {
                                Gson errorDescGson = new Gson();
                                response.errorBody().contentType();
                                String error = response.errorBody().string();
                                LoginError loginError = null;
                                // Gson returns null for an empty body, which selects the generic
                                // message below.
                                loginError = errorDescGson.fromJson(error, LoginError.class);
                                if (loginError != null) {
                                    goLoginActivity(loginError.getErrorDescription());
                                } else {// empty error body
                                    goLoginActivity(null);
                                }
                            } catch (Exception ex) {
                                goLoginActivity(null);
                                ApplicationClass.handleException(ex);
                            }
                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }

                @Override
                public void onFailure(Call<LoginSuccess> call, Throwable t) {
                    try {

                        // Network or IO failure: goLoginActivity("") is called, and because the
                        // string is empty it shows the generic login-error message.
                        if (t instanceof HttpException) {
                            System.out.println(t.getStackTrace());
                        }
                        if (t != null) {
                            t.getMessage();
                        }
                        goLoginActivity("");
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Directly go to Login Activity and display the error
     */
    private void goLoginActivity(String error) {
        try {
            // Both branches use the "eDesc" key. Null or empty input gets the generic text, for
            // example, goLoginActivity("") shows "There was an error while trying to log you in…".
            if (error != null && !error.isEmpty()) {

                final Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
                intent.putExtra("eDesc", error);
                startActivity(intent);
                finish();
            } else {
                final Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
                intent.putExtra("eDesc", "There was an error while trying to log you in. You will have to enter your login details again.");
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    /**
     * Directly go to Login Activity and display the error
     */
    private void goLoginActivity(String key, String error) {
        try {

            // The caller chooses the extra key, which lets the mobile-state paths use
            // "UnAuthorized". Like the one-argument version, it finishes this screen.
            final Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
            intent.putExtra(key, error);
            startActivity(intent);
            finish();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void goHomeActivity(MobileState mobileState) {
        try {
            final Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
            // Clears the existing task so that Back from Home does not return to this splash
            // screen or to Login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle b = new Bundle();
            // Passes the driver's status. It also forwards the "activity" and "BookingOfferId"
            // extras from the launching intent, which are null if absent.
            b.putString("DriverStatus", mobileState.getDriver().getDriverStatus());
            b.putString("activity", getIntent().getStringExtra("activity"));
            b.putString("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
            intent.putExtras(b);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void startGCMRegistrationService() {
        try {
            // Start Registration Service
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // The registration outcome comes back only through the receiver's
            // "registrationComplete" listener and the "sentTokenToServer" preference.
            startService(intent);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Check Google Play Services
     */
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int result = apiAvailability.isGooglePlayServicesAvailable(this);
            // Any non-success code returns false. A resolvable error shows Google's dialog and
            // keeps this screen open; any other error finishes it. If the check itself throws, the
            // method falls through and returns true.
            if (result != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(result)) {
                    apiAvailability.getErrorDialog(this, result,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    finish();
                }
                return false;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return true;
    }

    private void registerReceiver() {
        try {
            // Registering BroadcastReceiver
            if (!isReceiverRegistered) {
                // The isReceiverRegistered flag stops a second call from adding the same receiver
                // twice.
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
                isReceiverRegistered = true;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Set from the "remember" extra in processUserdata.
     */
    public boolean isChecked;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister BroadcastReceiver, kept while paused so that a registration finishing then
        // still opens Home
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Reset so that registerReceiver would register again on a fresh call.
        isReceiverRegistered = false;
        // Drops the receiver, the static instance, and the parsed user once the screen is gone.
        clearMemory();
    }

    private void clearMemory() {
        mRegistrationBroadcastReceiver = null;
        instance = null;
        user = null;
    }
}
