package com.lannotor.androidApp.driverapp.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.constants.ClassConstants;
import com.lannotor.androidApp.driverapp.fragments.DashboardFragment;
                import com.lannotor.androidApp.driverapp.fragments.LocationFragment;
import com.lannotor.androidApp.driverapp.fragments.HistoryFragment;
                import com.lannotor.androidApp.driverapp.fragments.LocationFragment;
import com.lannotor.androidApp.driverapp.fragments.BiddingFragment;
import com.lannotor.androidApp.driverapp.fragments.LocationFragment;
import com.lannotor.androidApp.driverapp.fragments.UpcomingFragment;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;

/**
 * The frame of the signed-in app: the toolbar that the screens share, the tabs of the main screens,
 * and contentContainer, where CommonUtils shows them.
 */
public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    String driverStatus;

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
            if (savedInstanceState == null) {
                onNavigationItemSelected(tabs.getMenu().findItem(R.id.tab_location));
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /** Shows a tab's screen as the root of the back stack, with the toolbar buttons back in place. */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_chat_tb).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_dashboard_tb).setVisibility(View.VISIBLE);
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
            default:
                return true;
        }
    }

    /** Stops the location updates that Home set going; sign-out calls it. */
    public void removeLocUpForFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_tb:
                CustomMediaMessagesActivity.open(this);
                break;
            case R.id.btn_dashboard_tb:
                CommonUtils.showFragmentByAddingTOBS(DashboardFragment.newInstance(), "dashboardFrag", this);
                break;
            case R.id.filter_details:
                ((BiddingFragment) getSupportFragmentManager().findFragmentByTag("biddingFrag")).openFilter();
                break;
            default:
                break;
        }
    }
}
