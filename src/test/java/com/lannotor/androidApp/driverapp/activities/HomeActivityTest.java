/*
 * Covers Home after signing in as james: the status buttons that change the driver's shift status
 * on the backend, the job that sends the device's location, and the GPS warning. The system
 * services are taken from the Robolectric application so their shadows can be set before sign-in
 * or driven afterwards. Assertions compare the label on screen with the driverStatus the backend
 * stores, and the two spell a status differently ("On Break" shown, "OnBreak" stored). Each status
 * change goes out by a tap and is confirmed by waiting until the label shows the expected text.
 */
package com.lannotor.androidApp.driverapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.fragments.LocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/** Home, the shift status, the location sent while signed in and the GPS warning. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * JUnit makes a new instance for each test, so these handles are fetched afresh per test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private static String status(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.location_status_text)).getText().toString();
    }

    private static String jamesStatus() {
        // get() throws if the seed has no drv-james driver.
        return TestBackend.store().drivers.stream().filter(d -> d.id.equals("drv-james")).findFirst().get().driverStatus;
    }

    /** Taps a status button and waits for the screen to show the answer. */
    private static void tap(HomeActivity home, int button, String shown) {
        home.findViewById(button).performClick();
        // Waits on the label rather than on the backend, so the test goes on only once the answer
        // has been shown.
        TestBackend.await(() -> status(home).equals(shown));
    }

    @Test
    public void goingOnlineOnBreakAndOfflineChangesTheStatusOnTheBackendAndOnScreen() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof LocationFragment);
        assertEquals("Offline", status(home));
        // The button for the status already held is hidden: offline now, and online after going
        // Available below.
        assertEquals(View.GONE, home.findViewById(R.id.location_btn_offline).getVisibility());

        tap(home, R.id.location_btn_online, "Available");
        assertEquals("Available", jamesStatus());
        assertEquals(View.GONE, home.findViewById(R.id.location_btn_online).getVisibility());
        tap(home, R.id.location_btn_break, "On Break");
        assertEquals("OnBreak", jamesStatus());
        tap(home, R.id.location_btn_offline, "Offline");
        assertEquals("Offline", jamesStatus());
    }

    @Test
    public void refusedStatusChangeIsShownAndTheStatusStays() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        // Dropping every token makes the backend refuse the session; its refusal text appears in a
        // dialog and neither the label nor the stored status changes.
        TestBackend.store().tokens.clear();
        home.findViewById(R.id.location_btn_online).performClick();
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Authorization has been denied for this request.", shadowOf(dialog).getMessage().toString());
        assertEquals("Offline", status(home));
        assertEquals("Offline", jamesStatus());
    }

    @Test
    public void aShiftAnsweredWithoutItsStartIsNotTakenAsOnline() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        // An open shift for james with an empty start is added before going online; the app must
        // treat the answer as no status change and say so in a dialog titled "Status not changed".
        Store.Shift open = new Store.Shift();
        open.id = "shift-no-start";
        open.driverId = "drv-james";
        open.shiftStart = "";
        TestBackend.store().shifts.add(open);
        home.findViewById(R.id.location_btn_online).performClick();
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Status not changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Offline", status(home));
    }

    @Test
    public void theDevicesLocationReachesTheBackendUntilUpdatesAreRemoved() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        // The last known GPS fix is set before sign-in so it is the location the job reads and
        // sends.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        // Idling lets the sign-in finish scheduling job 1, which is read next.
        ShadowLooper.idleMainLooper();

        JobInfo job = jobScheduler.getPendingJob(1);
        // The service class is read from the pending JobInfo and built through Robolectric;
        // onStartJob returning true means the work finishes later, hence the wait for
        // getIsJobFinished.
        JobService service = (JobService) Robolectric.buildService(
                Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        assertTrue(service.onStartJob(null));
        TestBackend.await(() -> shadowOf(service).getIsJobFinished());
        assertEquals(1, TestBackend.store().locations.size());
        assertEquals("drv-james", TestBackend.store().locations.get(0).driverId);
        // Exactly one location is stored, its coordinates compared with a tolerance of 1e-9.
        assertEquals(51.5074, TestBackend.store().locations.get(0).latitude, 1e-9);
        assertEquals(-0.1278, TestBackend.store().locations.get(0).longitude, 1e-9);

        // With job 1 cancelled, firing the next alarm and idling puts job 1 back for the same
        // service, so the alarm keeps the job alive.
        jobScheduler.cancel(1);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(job.getService(), jobScheduler.getPendingJob(1).getService());

        // Removing updates clears both the alarm and job 1.
        home.removeLocUpForFragment();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertNull(jobScheduler.getPendingJob(1));
    }

    @Test
    public void gpsOffShowsTheWarningUntilGpsIsOn() {
        // GPS is off before sign-in, so Home shows its snackbar warning at once.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        ShadowLooper.idleMainLooper();
        TextView warning = (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enable GPS", warning.getText().toString());

        // Enabling GPS and idling is enough for the snackbar to be removed.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        assertNull(home.findViewById(android.support.design.R.id.snackbar_text));
    }
}
