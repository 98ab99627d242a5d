/*
 * Robolectric tests that drive the driver app's Profile tab against the in-process TestBackend.
 * Each test signs in through AppRunner, which puts a HomeActivity into the shared field home,
 * switches the bottom navigation to Profile, and then taps views and dialog buttons. Each tap is
 * followed by idling the main looper so that posted work runs. Results are read in two ways: from
 * the screen's TextViews or the latest AlertDialog's title, and from TestBackend.store(), which is
 * polled with TestBackend.await because backend replies can land after the tap returns. Every
 * helper that reads home needs a sign-in helper to have run first in the same test.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Profile and sign-out, password, notification email, vehicles, About. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set by profile(), by AppRunner.signIn or by AppRunner.waitForHome within a test. JUnit makes
     * a fresh test instance for each test method, so no activity carries over from one test to the
     * next.
     */
    private HomeActivity home;

    /** Signs in as james and opens the Profile tab. */
    private void profile() {
        // The HomeActivity returned here becomes the target of every later findViewById in the
        // test.
        home = AppRunner.signIn("james", "james-pass-1");
        showProfile();
    }

    private void showProfile() {
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_profile);
        // Runs the main-thread tasks that the tab switch posted, so the Profile views can be found
        // right after this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Signs in and taps this row of the Profile. */
    private void open(int row) {
        profile();
        // The row must belong to the Profile screen shown by profile(), or findViewById returns
        // null and the click throws.
        home.findViewById(row).performClick();
        // Lets the screen that the row opens finish showing before the test types into its fields.
        ShadowLooper.idleMainLooper();
    }

    private void goOnline() {
        home.findViewById(R.id.location_btn_online).performClick();
        // Clicking only sends the request. The test waits until the app's shared mobileState
        // reports the driver as Available, so later steps really run while the driver is on shift.
        TestBackend.await(() -> "Available".equals(ApplicationClass.mobileState.driver.driverStatus));
    }

    /** The app goes to the background and comes back. */
    private void leaveAndComeBack() {
        // The five calls follow the order Android uses when an activity goes to the background and
        // returns: pause, stop, restart, start, resume. Instrumentation runs each lifecycle
        // callback directly on home.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);
    }

    private String text(int view) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is not on the current screen.
        return ((TextView) home.findViewById(view)).getText().toString();
    }

    private void type(int field, String text) {
        ((EditText) home.findViewById(field)).setText(text);
    }

    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null while no dialog has been shown yet, so await conditions can call this before
        // the app's dialog appears.
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    /** Taps the button of the latest dialog that shows this word. */
    private static void press(String word) {
        // A dialog must already be showing. This looks only at the most recent one, so an older
        // dialog still on screen cannot be pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks positive, then negative, then neutral, and clicks the first button whose text
        // equals word. contentEquals compares text content, so a styled CharSequence label still
        // matches.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            // AlertDialog.getButton gives null for a button the dialog does not have, which the
            // null check skips.
            Button button = dialog.getButton(which);
            if (button != null && word.contentEquals(button.getText())) {
                button.performClick();
                // Runs the click's handler and anything it posts before the test goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing word so a changed button label is obvious in the report.
        fail("no button " + word);
    }

    private void changePassword(String current, String next, String repeat) {
        type(R.id.currentPassword, current);
        type(R.id.newPassword, next);
        type(R.id.repeatPassword, repeat);
        // No looper idling here. Dialogs that the click shows at once can be read right away,
        // while replies from the backend must be awaited by the caller.
        home.findViewById(R.id.updatePasswordBtn).performClick();
    }

    private RecyclerView vehicles() {
        // Opens the vehicle list from the Profile, so profile() or showProfile() must have run
        // first.
        home.findViewById(R.id.manageVehicleView).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.vehicleDetailRecycler);
        // Waits for the three vehicles the backend holds for james (veh-james-1 to veh-james-3) to
        // reach the adapter.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates row views only during layout. Measuring and laying it out at a
        // fixed 480 by 800 pixels makes findViewByPosition return real rows for tap and isCurrent.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Aims at the row's vertical centre. For example, a row with top 100 and height 60 gives y
        // = 100 + 30 = 130. An x of 10 stays just inside the left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point, sent to the list
        // itself. Whatever touch handling the list uses therefore sees a tap, not a programmatic
        // performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static boolean isCurrent(RecyclerView list, int position) {
        // Reads the row view currently laid out at that position, so the list must have been laid
        // out after the last data change.
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.vehicleCurrent).getVisibility() == View.VISIBLE;
    }

    @Test
    public void profileShowsTheDriverAndCurrentVehicle() {
        profile();
        assertEquals("James Carter", text(R.id.profile_name));
        assertEquals("james.carter@example.co.uk", text(R.id.profile_email));
        assertEquals("+44 7700 900123", text(R.id.profile_phone));
        assertEquals("Toyota Prius", text(R.id.profile_vehicle_name));
    }

    /** Signs in with remember-me on, as the sign-in form prefills only then. */
    @Test
    public void signOutWhileOfflineUnregistersTheDeviceAndReturnsToSignIn() {
        // Starts at the sign-in screen instead of AppRunner.signIn, because remember-me has to be
        // ticked on the form.
        LoginActivity login = AppRunner.launch();
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        ((EditText) login.findViewById(R.id.password_field)).setText("james-pass-1");
        ((CompoundButton) login.findViewById(R.id.remember_password)).setChecked(true);
        login.findViewById(R.id.signin).performClick();
        home = AppRunner.waitForHome();
        showProfile();
        // Signing in registered exactly one device on the backend. The sign-out checks below
        // compare against this count.
        assertEquals(1, TestBackend.store().devices.size());
        home.findViewById(R.id.signout).performClick();
        press("Confirm");
        // Signing out finishes HomeActivity. Waiting on isFinishing lets the unregister request
        // complete before the device count is checked.
        TestBackend.await(home::isFinishing);
        assertEquals(0, TestBackend.store().devices.size());
        login = AppRunner.next(LoginActivity.class);
        // The fields are prefilled only because remember-me was ticked at sign-in.
        assertEquals("james", ((EditText) login.findViewById(R.id.username_field)).getText().toString());
        assertEquals("james-pass-1", ((EditText) login.findViewById(R.id.password_field)).getText().toString());
    }

    @Test
    public void signOutRefusedWhileOnline() {
        home = AppRunner.signIn("james", "james-pass-1");
        goOnline();
        showProfile();
        home.findViewById(R.id.signout).performClick();
        // The refusal shows at once, with no Confirm step. The title is read without waiting.
        assertEquals("You can't logout whilst on shift", alertTitle());
        // The device stays registered, showing that sign-out did not go ahead.
        assertEquals(1, TestBackend.store().devices.size());
    }

    @Test
    public void newPasswordSignsInNextTime() {
        open(R.id.changePasswordView);
        changePassword("james-pass-1", "james-pass-2", "james-pass-2");
        press("Confirm");
        // Waits first for the stored password and then for the dialog, since either one can come
        // first.
        TestBackend.await(() -> "james-pass-2".equals(TestBackend.store().account("james").password));
        TestBackend.await(() -> "Password Updated".equals(alertTitle()));

        // A new sign-in screen, built apart from the app's own navigation, proves the backend now
        // accepts the new password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRunner.runServices();
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        ((EditText) login.findViewById(R.id.password_field)).setText("james-pass-2");
        login.findViewById(R.id.signin).performClick();
        // Reaching HomeActivity with the new password shows that the change stuck on the backend.
        assertNotNull(AppRunner.waitForHome());
    }

    @Test
    public void wrongCurrentPasswordOrEmptyFieldIsRefusedWithoutRequest() {
        open(R.id.changePasswordView);
        changePassword("not-my-password", "james-pass-2", "james-pass-2");
        // Read without waiting. The app checks the current password itself and shows this dialog
        // during the click.
        assertEquals("Old Password InCorrect", alertTitle());
        changePassword("james-pass-1", "", "james-pass-2");
        // An empty new password is refused by the same local check before any confirmation dialog.
        assertEquals("Empty fields", alertTitle());
        // The backend password is unchanged after both refusals.
        assertEquals("james-pass-1", TestBackend.store().account("james").password);
    }

    @Test
    public void passwordRefusedByBackendShowsError() {
        open(R.id.changePasswordView);
        // The new and repeated passwords differ. The form still asks for confirmation, and the
        // refusal comes back from the backend as an Error dialog.
        changePassword("james-pass-1", "james-pass-2", "james-pass-3");
        press("Confirm");
        TestBackend.await(() -> "Error".equals(alertTitle()));
        assertEquals("james-pass-1", TestBackend.store().account("james").password);
    }

    @Test
    public void passwordChangesAfterTheAppComesBack() {
        open(R.id.changePasswordView);
        // Backgrounds the app while the change-password form is open, to check that the form still
        // submits after it resumes.
        leaveAndComeBack();
        changePassword("james-pass-1", "james-pass-2", "james-pass-2");
        press("Confirm");
        TestBackend.await(() -> "james-pass-2".equals(TestBackend.store().account("james").password));
    }

    @Test
    public void secondChangeInOneVisitChecksTheNewPassword() {
        open(R.id.changePasswordView);
        changePassword("james-pass-1", "james-pass-2", "james-pass-2");
        press("Confirm");
        TestBackend.await(() -> "Password Updated".equals(alertTitle()));
        // Uses james-pass-2 as the current password. The second change passes only if the form's
        // local check now compares against the password set moments ago, not the one from sign-in.
        changePassword("james-pass-2", "james-pass-3", "james-pass-3");
        press("Confirm");
        TestBackend.await(() -> "james-pass-3".equals(TestBackend.store().account("james").password));
    }

    @Test
    public void notificationEmailChangesOnTheBackend() {
        open(R.id.editNotificationMailView);
        type(R.id.newEmail, "james@new-mail.example");
        home.findViewById(R.id.updateEmailBtn).performClick();
        TestBackend.await(() -> "Email Updated".equals(alertTitle()));
        // The email is stored on the driver record drv-james, not on the login account.
        assertEquals("james@new-mail.example", TestBackend.store().driver("drv-james").email);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Going back to the Profile shows the new email, so the Profile reads the updated value.
        assertEquals("james@new-mail.example", text(R.id.profile_email));
    }

    @Test
    public void invalidEmailRefusedByBackendShowsError() {
        open(R.id.editNotificationMailView);
        // The text is not refused locally. The backend refuses it, and the error appears as a
        // dialog.
        type(R.id.newEmail, "not-an-email");
        home.findViewById(R.id.updateEmailBtn).performClick();
        TestBackend.await(() -> "Error".equals(alertTitle()));
        assertEquals("james.carter@example.co.uk", TestBackend.store().driver("drv-james").email);
    }

    @Test
    public void choosingAVehicleMakesItCurrent() {
        profile();
        RecyclerView list = vehicles();
        assertEquals("Toyota Prius", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.vehicleName)).getText().toString());
        // The first row is the current vehicle, Toyota Prius, which matches the Profile summary.
        assertEquals(true, isCurrent(list, 0));
        // Tapping another row asks for confirmation before anything is sent.
        tap(list, 1);
        press("Confirm");
        TestBackend.await(() -> "Succesfully Updated".equals(alertTitle()));
        assertEquals("veh-james-2", TestBackend.store().driver("drv-james").currentVehicleId);
        // Lays the list out again so the rows rebound after the update are the views isCurrent
        // reads.
        list.layout(0, 0, 480, 800);
        assertEquals(false, isCurrent(list, 0));
        // Exactly one row is marked current: the mark moved from row 0 to row 1.
        assertEquals(true, isCurrent(list, 1));
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The Profile summary now names the second vehicle.
        assertEquals("Skoda Octavia", text(R.id.profile_vehicle_name));
    }

    @Test
    public void vehicleChangeRefusedOnShift() {
        home = AppRunner.signIn("james", "james-pass-1");
        goOnline();
        showProfile();
        RecyclerView list = vehicles();
        tap(list, 1);
        // While on shift the tap gives a refusal dialog at once, with no Confirm step, and the
        // current vehicle stays veh-james-1.
        assertEquals("Not Allowed", alertTitle());
        assertEquals("veh-james-1", TestBackend.store().driver("drv-james").currentVehicleId);
    }

    /** The list is fetched again when the app comes back from the background. */
    @Test
    public void vehiclesReloadWhenTheAppComesBack() {
        profile();
        RecyclerView list = vehicles();
        // Removes a vehicle straight from the backend store. The app learns of it only when it
        // fetches the list again.
        TestBackend.store().vehicles.removeIf(vehicle -> vehicle.id.equals("veh-james-3"));
        leaveAndComeBack();
        // Reuses the same RecyclerView, so the reload must update the existing adapter. Three
        // vehicles become two.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aboutLoadsThePageOfTheSetting() {
        open(R.id.aboutView);
        WebView page = (WebView) home.findViewById(R.id.aboutWeb_view);
        // The WebView's last loaded URL must equal the about_url string resource.
        assertEquals(home.getString(R.string.about_url), shadowOf(page).getLastLoadedUrl());
    }
}
