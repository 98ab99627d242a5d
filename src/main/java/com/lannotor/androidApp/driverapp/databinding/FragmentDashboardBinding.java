/*
 * Holds the dashboard header's three total fields and fills them from a DashboardStats once the
 * rebind requested by setDashboardStats runs. setVariable is not overridden here, so only
 * setDashboardStats sets the stats.
 */
package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.DashboardStats;

/**
 * Binding of fragment_dashboard: the header shows the week's totals (variable dashboardStats).
 */
public class FragmentDashboardBinding extends BindingBase {
    public final TextView dashTotalBookings;
    public final TextView dashTotalCommission;
    public final TextView dashTotalDistance;
    private DashboardStats mDashboardStats;

    public FragmentDashboardBinding(DataBindingComponent component, View root) {
        super(component, root);
        dashTotalBookings = (TextView) root.findViewById(R.id.dash_total_bookings);
        dashTotalCommission = (TextView) root.findViewById(R.id.dash_total_commission);
        dashTotalDistance = (TextView) root.findViewById(R.id.dash_total_distance);
        setRootTag(root);
    }

    public void setDashboardStats(DashboardStats dashboardStats) {
        mDashboardStats = dashboardStats;
        rebind();
    }

    @Override
    void bindViews() {
        // A null stats object leaves the previous totals on screen.
        if (mDashboardStats != null) {
            // The booking count is shown as a plain number, while commission and distance go
            // through the dashboard_money and dashboard_distance string resources, which supply
            // their formatting.
            dashTotalBookings.setText(String.valueOf(mDashboardStats.getTotalBookings()));
            dashTotalCommission.setText(getRoot().getResources().getString(R.string.dashboard_money, mDashboardStats.getTotalCommission()));
            dashTotalDistance.setText(getRoot().getResources().getString(R.string.dashboard_distance, mDashboardStats.getTotalDistance()));
        }
    }
}
