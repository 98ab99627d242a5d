package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.activities.LoginActivity;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 7 to 10 and 14: profile and sign-out, password, notification email, vehicles, About. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private HomeActivity home;

    @Before
    public void signIn() {
        home = AppRunner.signIn("james", "james-pass-1");
    }

    private void open(Fragment screen) {
        CommonUtils.showFragmentByAddingTOBS(screen, "screen", home);
        ShadowLooper.idleMainLooper();
    }

    private void type(int field, String text) {
        ((EditText) home.findViewById(field)).setText(text);
    }

    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    /** Taps the button of the latest dialog that shows this word. */
    private static void press(String word) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && word.contentEquals(button.getText())) {
                button.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no button " + word);
    }

    private void changePassword(String current, String next, String repeat) {
        type(R.id.currentPassword, current);
        type(R.id.newPassword, next);
        type(R.id.repeatPassword, repeat);
        home.findViewById(R.id.updatePasswordBtn).performClick();
    }

    private RecyclerView vehicles() {
        open(VehicleDetailsFragment.newInstance());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.vehicleDetailRecycler);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static boolean isCurrent(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.vehicleCurrent).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newPasswordSignsInNextTime() {
        open(ChangePasswordFragment.newInstance());
        changePassword("james-pass-1", "james-pass-2", "james-pass-2");
        press("Confirm");
        TestBackend.await(() -> "james-pass-2".equals(TestBackend.store().account("james").password));
        TestBackend.await(() -> "Password Updated".equals(alertTitle()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_field)).setText("james");
        ((EditText) login.findViewById(R.id.password_field)).setText("james-pass-2");
        login.findViewById(R.id.signin).performClick();
        assertNotNull(AppRunner.waitForHome());
    }

    @Test
    public void wrongCurrentPasswordOrEmptyFieldIsRefusedWithoutRequest() {
        open(ChangePasswordFragment.newInstance());
        changePassword("not-my-password", "james-pass-2", "james-pass-2");
        assertEquals("Old Password InCorrect", alertTitle());
        changePassword("james-pass-1", "", "james-pass-2");
        assertEquals("Empty fields", alertTitle());
        assertEquals("james-pass-1", TestBackend.store().account("james").password);
    }

    @Test
    public void passwordRefusedByBackendShowsError() {
        open(ChangePasswordFragment.newInstance());
        changePassword("james-pass-1", "james-pass-2", "james-pass-3");
        press("Confirm");
        TestBackend.await(() -> "Error".equals(alertTitle()));
        assertEquals("james-pass-1", TestBackend.store().account("james").password);
    }

    @Test
    public void secondChangeInOneVisitChecksTheNewPassword() {
        open(ChangePasswordFragment.newInstance());
        changePassword("james-pass-1", "james-pass-2", "james-pass-2");
        press("Confirm");
        TestBackend.await(() -> "Password Updated".equals(alertTitle()));
        changePassword("james-pass-2", "james-pass-3", "james-pass-3");
        press("Confirm");
        TestBackend.await(() -> "james-pass-3".equals(TestBackend.store().account("james").password));
    }

    @Test
    public void notificationEmailChangesOnTheBackend() {
        open(ChangeEmailFragment.newInstance());
        type(R.id.newEmail, "james@new-mail.example");
        home.findViewById(R.id.updateEmailBtn).performClick();
        TestBackend.await(() -> "Email Updated".equals(alertTitle()));
        assertEquals("james@new-mail.example", TestBackend.store().driver("drv-james").email);
        assertEquals("james@new-mail.example", ApplicationClass.mobileState.driver.getEmail());
    }

    @Test
    public void invalidEmailRefusedByBackendShowsError() {
        open(ChangeEmailFragment.newInstance());
        type(R.id.newEmail, "not-an-email");
        home.findViewById(R.id.updateEmailBtn).performClick();
        TestBackend.await(() -> "Error".equals(alertTitle()));
        assertEquals("james.carter@example.co.uk", TestBackend.store().driver("drv-james").email);
    }

    @Test
    public void choosingAVehicleMakesItCurrent() {
        RecyclerView list = vehicles();
        assertEquals("Toyota Prius", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.vehicleName)).getText().toString());
        assertEquals(true, isCurrent(list, 0));
        tap(list, 1);
        press("Confirm");
        TestBackend.await(() -> "Succesfully Updated".equals(alertTitle()));
        assertEquals("veh-james-2", TestBackend.store().driver("drv-james").currentVehicleId);
        list.layout(0, 0, 480, 800);
        assertEquals(false, isCurrent(list, 0));
        assertEquals(true, isCurrent(list, 1));
    }

    @Test
    public void vehicleChangeRefusedOnShift() {
        ApplicationClass.mobileState.driver.driverStatus = "Available";
        RecyclerView list = vehicles();
        tap(list, 1);
        assertEquals("Not Allowed", alertTitle());
        assertEquals("veh-james-1", TestBackend.store().driver("drv-james").currentVehicleId);
    }

    @Test
    public void aboutLoadsThePageOfTheSetting() {
        open(AboutWebViewFragment.newInstance());
        WebView page = (WebView) home.findViewById(R.id.aboutWeb_view);
        assertEquals(home.getString(R.string.about_url), shadowOf(page).getLastLoadedUrl());
    }
}
