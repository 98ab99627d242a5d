/*
 * Drives sign-in from the launcher screen: LoginActivity hands the typed details to
 * LoadingActivity, which talks to the backend and then starts Home, or LoginActivity again with an
 * alert. The loading step is taken as finished once the application's queue of started activities
 * is no longer empty, and alerts are read from the latest AlertDialog's shadow. The backend side
 * is checked through the devices the store holds after sign-in.
 */
package com.lannotor.androidApp.driverapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Signing in from the launcher, its errors and remember-me. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Reads the latest dialog created, whether or not it is still showing, and throws if none was
     * made.
     */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Types the details and taps Sign in; returns the sign-in screen the app comes back to. */
    private static LoginActivity signInFails(String username, String password) {
        // Types both fields, taps Sign in and requires LoadingActivity to start, then waits until
        // the next start is queued and requires it to be LoginActivity.
        LoginActivity login = AppRunner.launch();
        ((EditText) login.findViewById(R.id.username_field)).setText(username);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.signin).performClick();
        AppRunner.next(LoadingActivity.class);
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRunner.next(LoginActivity.class);
    }

    @Test
    public void signInOpensHomeWithTheDriversStatusAndRegistersTheDevice() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");

        assertEquals("Offline", home.getIntent().getStringExtra("DriverStatus"));
        // A successful sign-in also leaves exactly one device for drv-james, with a non-empty
        // token.
        assertEquals(1, TestBackend.store().devices.size());
        assertEquals("drv-james", TestBackend.store().devices.get(0).driverId);
        assertTrue(TestBackend.store().devices.get(0).token.length() > 0);
    }

    /** The app is left and taken up again while the device's registration is still under way. */
    @Test
    public void registrationFinishingAfterTheAppWasLeftStillOpensHome() {
        LoginActivity login = AppRunner.launch();
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        ((EditText) login.findViewById(R.id.password_field)).setText("james-pass-1");
        login.findViewById(R.id.signin).performClick();
        LoadingActivity loading = AppRunner.next(LoadingActivity.class);
        // A queued service start shows registration has begun; the loading screen is then paused
        // and resumed before that service runs.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(loading);
        device.callActivityOnResume(loading);
        // The queued services run only after the screen was resumed, and Home must still start.
        AppRunner.runServices();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppRunner.next(HomeActivity.class);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = AppRunner.launch();
        // With both fields empty the first alert appears; with only the username filled the second
        // one does.
        login.findViewById(R.id.signin).performClick();
        assertEquals("Please enter your Username & Password", alertMessage());
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        login.findViewById(R.id.signin).performClick();
        assertEquals("Please Enter a Valid Password", alertMessage());
        // No activity was started, so the empty fields never got past the sign-in screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsThatThePasswordChanged() {
        signInFails("james", "wrong");
        assertTrue(alertMessage().contains("password has changed"));
    }

    @Test
    public void accountWithoutDriverIdIsRefused() {
        // This account signs in but has no driver id, and the app refuses it.
        signInFails("office", "office-pass-1");
        assertEquals("This account is not recognised as a valid Driver Account", alertMessage());
    }

    @Test
    public void noNetworkIsReportedOnTheSignInScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network before launch, the sign-in screen shows its alert as it opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRunner.launch();
        assertEquals("Please switch on your internet connection to start using application", alertMessage());
    }

    @Test
    public void rememberedDriverIsSignedInOnTheNextStart() {
        LoginActivity login = AppRunner.launch();
        ((android.widget.CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        ((EditText) login.findViewById(R.id.password_field)).setText("james-pass-1");
        login.findViewById(R.id.signin).performClick();
        AppRunner.waitForHome();

        AppRunner.launch();
        HomeActivity home = AppRunner.waitForHome();
        assertEquals("Offline", home.getIntent().getStringExtra("DriverStatus"));
        // The "signout" preference reads "0" after the remembered sign-in.
        assertEquals("0", SharedPrefUtils.getStringPref(home, "signout"));
    }
}
