/*
 * Hosts the signed-in screens. It shows a tab's screen whenever a bottom tab is selected, and
 * starts a fresh screen on first creation only. It schedules a repeating AlarmManager broadcast to
 * AlarmReceiver and sends one at once. removeLocUpForFragment cancels the same PendingIntent. A
 * GPS provider receiver is registered in onResume and unregistered in onPause, and it calls back
 * through ShowGPSSnackbarInterface to show or hide an indefinite snackbar. Toolbar buttons that
 * child screens hide are made visible again on every tab switch and when back returns to a tab's
 * screen.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.constants.ClassConstants;
import com.lannotor.androidApp.driverapp.fragments.BiddingFragment;
import com.lannotor.androidApp.driverapp.fragments.DashboardFragment;
import com.lannotor.androidApp.driverapp.fragments.HistoryFragment;
import com.lannotor.androidApp.driverapp.fragments.LocationFragment;
import com.lannotor.androidApp.driverapp.fragments.ProfileFragment;
import com.lannotor.androidApp.driverapp.fragments.UpcomingFragment;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;
import com.lannotor.androidApp.driverapp.utils.receivers.AlarmReceiver;
import com.lannotor.androidApp.driverapp.utils.receivers.GPSStateReceiver;

/**
 * The frame of the signed-in app: the toolbar that the screens share, the tabs of the main screens,
 * and contentContainer, where CommonUtils shows them. While signed in it has the location sent
 * (AlarmReceiver now and every 15 minutes) and, while shown, warns when GPS is off.
 */
public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, GPSStateReceiver.ShowGPSSnackbarInterface {
    /** The driver's shift status: the DriverStatus extra, then what LocationFragment last showed. */
    public String driverStatus;
    /**
     * Created anew in each onResume and unregistered in onPause, so it listens only while the
     * screen is in front.
     */
    GPSStateReceiver gpsStateReceiver;
    Snackbar gpsSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            driverStatus = getIntent().getStringExtra("DriverStatus");
            findViewById(R.id.btn_dashboard_tb).setOnClickListener(this);
            findViewById(R.id.btn_chat_tb).setOnClickListener(this);
            findViewById(R.id.filter_details).setOnClickListener(this);
            BottomNavigationView tabs = (BottomNavigationView) findViewById(R.id.home_tabs);
            tabs.setOnNavigationItemSelectedListener(this);
            // Only on first creation. After a restore, the fragment manager brings back the
            // screens that were shown.
            if (savedInstanceState == null) {
                onNavigationItemSelected(tabs.getMenu().findItem(R.id.tab_location));
            }
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, locationAlarm());
            // The repeating alarm first fires fifteen minutes out, so this broadcast sends the
            // location right away. Scheduling with an equal PendingIntent replaces the earlier
            // alarm rather than adding another each time the activity is created.
            sendBroadcast(new Intent(this, AlarmReceiver.class));
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /** Shows a tab's screen as the root of the back stack, with the toolbar buttons back in place. */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Runs for every tab, so leaving a screen that hid toolbar buttons brings them back.
        showToolbarButtons();
        switch (item.getItemId()) {
            case R.id.tab_location:
                CommonUtils.showFragment(LocationFragment.newInstance(), ClassConstants.LocationFrag_TAG, this);
                return true;
            case R.id.tab_upcoming:
                CommonUtils.showFragment(UpcomingFragment.newInstance(), "upcomingFrag", this);
                return true;
            case R.id.tab_history:
                CommonUtils.showFragment(HistoryFragment.newInstance(), "historyFrag", this);
                return true;
            case R.id.tab_bidding:
                CommonUtils.showFragment(BiddingFragment.newInstance(), "biddingFrag", this);
                return true;
            case R.id.tab_profile:
                CommonUtils.showFragment(ProfileFragment.newInstance(), "profileFrag", this);
                return true;
            // Unknown items still return true, which keeps the tapped item shown as selected.
            default:
                return true;
        }
    }

    /**
     * The screens hide the toolbar buttons they have no use for, and none shows them again when it
     * leaves: going back to a tab's screen puts them back before that screen is shown again.
     */
    @Override
    public void onBackPressed() {
        // With one entry left, this press pops it and uncovers a tab's screen. With none, super
        // leaves the activity and there is nothing to restore.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            showToolbarButtons();
        }
        super.onBackPressed();
    }

    private void showToolbarButtons() {
        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_chat_tb).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_dashboard_tb).setVisibility(View.VISIBLE);
    }

    /** Stops the location updates that Home set going; sign-out calls it. */
    public void removeLocUpForFragment() {
        // locationAlarm builds a PendingIntent equal to the one scheduled in onCreate, which is
        // what lets cancel find the alarm. JobScheduler job id 1 is cancelled as well.
        try {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(locationAlarm());
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancel(1);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    private PendingIntent locationAlarm() {
        // The same request code 0 and the same explicit intent make every call match one
        // PendingIntent, so scheduling and cancelling refer to a single alarm.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            gpsStateReceiver = new GPSStateReceiver();
            gpsStateReceiver.registerReceiver(this);
            registerReceiver(gpsStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            // Calling onReceive directly checks GPS once now. The system broadcasts only on a
            // change, so without this the warning would wait for GPS to be toggled.
            gpsStateReceiver.onReceive(this, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume. The catch covers a receiver that was never
            // registered because onResume failed.
            unregisterReceiver(gpsStateReceiver);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void showGPSSnackBar(String message) {
        // LENGTH_INDEFINITE keeps the warning up until hideGPSSnackBar dismisses it.
        gpsSnackbar = Snackbar.make(findViewById(R.id.contentContainer), message, Snackbar.LENGTH_INDEFINITE);
        gpsSnackbar.show();
    }

    @Override
    public void hideGPSSnackBar() {
        if (gpsSnackbar != null) {
            gpsSnackbar.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_tb:
                CustomMediaMessagesActivity.open(this);
                break;
            case R.id.btn_dashboard_tb:
                // Dashboard goes onto the back stack over the current screen, so back returns to
                // it and onBackPressed restores the toolbar buttons.
                CommonUtils.showFragmentByAddingTOBS(DashboardFragment.newInstance(), "dashboardFrag", this);
                break;
            // Finds the bidding screen by the tag it was shown with in onNavigationItemSelected
            // and has it open its filter.
            case R.id.filter_details:
                ((BiddingFragment) getSupportFragmentManager().findFragmentByTag("biddingFrag")).openFilter();
                break;
            default:
                break;
        }
    }
}
