/*
 * Shows the driver's weekly earnings as a bar chart and a list. onCreateView shows the progress
 * wheel and posts DashboardNetworkEvents.OnLoadingStart with date parameters for the driver; the
 * prev and next buttons post the same event with parameters from DateUtils.getPrevDates or
 * DateUtils.getNextDates. onDashboardStatsLoaded binds the response to the layout, rebuilds the
 * chart from the breakdowns, swaps them into the list adapter and enables Next only up to today.
 * onDashboardStatsLoadingError hides the content and shows a message. The fragment stays on the
 * bus from onCreate to onDestroy, and the handler from onCreateView to onDestroy, so results still
 * arrive while the fragment is stopped.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.DashboardAdapter;
import com.lannotor.androidApp.driverapp.customViews.RoundBarChartRenderer;
import com.lannotor.androidApp.driverapp.databinding.FragmentDashboardBinding;
import com.lannotor.androidApp.driverapp.events.DashboardNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Breakdown;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitDashboardHandler;
import com.lannotor.androidApp.driverapp.utils.DateUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class DashboardFragment extends Fragment {

    private BarChart mChart;
    private DashboardAdapter adapter;
    public RetrofitDashboardHandler retrofitDashboardHandler;
    public static RetrofitDashboardHandler mDashboardHandler;
    private DashboardAdapter dashboardAdapter;

    private FragmentDashboardBinding binding;
    private ListView dashboard_listview;

    private String driverId;
    /**
     * XAxisDateLabels and commission run in parallel: the bar at x = i is labelled
     * XAxisDateLabels.get(i). setData rebuilds both on each load.
     */
    ArrayList<String> XAxisDateLabels;
    ArrayList<BarEntry> commission;
    ArrayList<Breakdown> breakdownResponse;
    KProgressHUD acProgressLayout;
    ImageButton dashPrevBtn;
    ImageButton dashNextBtn;
    ImageView dashboardBackgroundImage;

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    public DashboardFragment() {
        //Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // Read once; every load request below is built from this id.
            driverId = ApplicationClass.mobileState.driver.id;
            GreenBusProvider.register(this);

            if (retrofitDashboardHandler == null) {//Creates only if one is not already created
                retrofitDashboardHandler = new RetrofitDashboardHandler();
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Registered here rather than in onStart; onDestroy is the only place that unregisters
            // it.
            retrofitDashboardHandler.registerToBus();
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
            final View view = binding.getRoot();

            dashboardBackgroundImage = (ImageView) view.findViewById(R.id.dashboard_brand_img_bg);
            Picasso.with(getActivity()).load(R.drawable.loginscreen_background).into(dashboardBackgroundImage);

            acProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // Shown before the first request and dismissed by either the loaded or the error
            // subscriber.
            acProgressLayout.show();
            dashPrevBtn = (ImageButton) view.findViewById(R.id.dash_prev);
            dashNextBtn = (ImageButton) view.findViewById(R.id.dash_next);

            dashPrevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardBtnPrev();
                }
            });

            dashNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardBtnNext();
                }
            });

            // The first range comes from onCreateDateParams; later ranges come from the prev and
            // next buttons.
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.onCreateDateParams(driverId)));
            setupChart(view);
            // The list starts empty and shows no rows until the first OnLoaded replaces its data
            // through swapDataSource.
            breakdownResponse = new ArrayList<>();//Empty List
            dashboard_listview = (ListView) view.findViewById(R.id.dashboard_listview);
            dashboardAdapter = new DashboardAdapter(getActivity(), breakdownResponse);//Empty Dashboard Adapter
            dashboard_listview.setAdapter(dashboardAdapter);

            return view;
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }

    }


    public void DashboardBtnPrev() {
        try {
            // Each press shows the wheel again; the matching OnLoaded or OnLoadingError dismisses
            // it.
            acProgressLayout.show();
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.getPrevDates(driverId)));
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void DashboardBtnNext() {
        try {
            acProgressLayout.show();
            GreenBusProvider.post(new DashboardNetworkEvents.OnLoadingStart(DateUtils.getNextDates(driverId)));
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Subscribe
    public void onDashboardStatsLoaded(DashboardNetworkEvents.OnLoaded event) {
        try {
            // Makes the content visible again in case an earlier error hid it.
            getActivity().findViewById(R.id.dashboard_root_layout).setVisibility(View.VISIBLE);
            breakdownResponse = (ArrayList<Breakdown>) event.getResponse().getBreakdown();

            binding.setDashboardStats(event.getResponse());//Snap to binding

            //MPCharts Data
            setData(breakdownResponse);
            // The adapter gets the full breakdown list; only the chart is limited to the monday to
            // sunday window in setData.
            dashboardAdapter.swapDataSource(breakdownResponse);//Refresh the adapter with new Data Source

            //Disable the Next button when the last rendered date is after today
            if (LocalDate.parse(breakdownResponse.get(breakdownResponse.size() - 1).getDate().substring(0, 10)).isAfter(LocalDate.now())) {
                dashNextBtn.setEnabled(false);
                dashNextBtn.setAlpha(0.5f);
            } else {
                dashNextBtn.setEnabled(true);
                dashNextBtn.setAlpha(1f);
            }

            acProgressLayout.dismiss();

        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Subscribe
    public void onDashboardStatsLoadingError(DashboardNetworkEvents.OnLoadingError event) {
        try {
            // Hides the chart content and reuses emptyViewText to show the message.
            getActivity().findViewById(R.id.dashboard_root_layout).setVisibility(View.GONE);
            ((TextView) getActivity().findViewById(R.id.emptyViewText)).setText("Something went wrong.Please check your internet connection and try again");
            ((TextView) getActivity().findViewById(R.id.emptyViewText)).setVisibility(View.VISIBLE);
            acProgressLayout.dismiss();
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    /**
     * Boilerplate For Chart.
     */

    public void setupChart(View v) {
        try {
            mChart = (BarChart) v.findViewById(R.id.mpcharts);
            // The custom renderer is set before any data, so every draw uses it.
            mChart.setRenderer(new RoundBarChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));
            mChart.setMinimumHeight(120);


            mChart.getDescription().setEnabled(false);
            XAxis xAxis = mChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawLabels(true);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.WHITE);

            //Left Y-Axis
            YAxis leftAxis = mChart.getAxisLeft();
            // A minimum of 0 with no space on top makes the axis run from zero to the tallest bar.
            leftAxis.setSpaceTop(0f);
            leftAxis.setEnabled(true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(true);
            leftAxis.setTextSize(12f);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setAxisLineWidth(1.3f);

            //Right Y-Axis
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            // With scaling and touch off, the chart is display-only.
            mChart.setScaleEnabled(false);
            // With the shadow on, the full height of each column is drawn behind its bar in the
            // shadow colour set in setData.
            mChart.setDrawBarShadow(true);
            mChart.setTouchEnabled(false);
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    /**
     * Populates the bar chart entry for a specific day of a week.
     *
     * @param breakdowns
     */

    private void setData(List<Breakdown> breakdowns) {
        try {
            commission = new ArrayList<>();
            XAxisDateLabels = new ArrayList<>();
            // Only days from DateUtils.monday to DateUtils.sunday, both inclusive, get a bar. The
            // x value is the count of kept days minus one, so kept days get x = 0, 1, 2 and so on
            // with no gaps, even when input days are skipped. A null commission gives a
            // zero-height bar, so that day still gets a label.
            for (Breakdown breakdown : breakdowns) {
                LocalDate breakdownDay = LocalDate.parse(String.valueOf(breakdown.getDate().substring(0, 10)));

                if (((breakdownDay.isEqual(DateUtils.monday)) || (breakdownDay.isAfter(DateUtils.monday))) && ((breakdownDay.isBefore(DateUtils.sunday)) || (breakdownDay.isEqual(DateUtils.sunday)))) {//Only days from monday to sunday

                    XAxisDateLabels.add(breakdown.getDateForChart());
                    if (breakdown.getCommission() != null) {//Check if commission is not null
                        commission.add(new BarEntry(XAxisDateLabels.size() - 1, breakdown.getCommission().floatValue()));
                    } else {
                        commission.add(new BarEntry(XAxisDateLabels.size() - 1, 0f));
                    }

                }

            }


            //Rendering Y-Axis
            mChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    try {
                        return "£" + (int) Math.floor(value);
                    } catch (final Exception e) {
                        ApplicationClass.handleException(e);
                    }
                    return "";
                }
            });

            //Rendering X-Axis
            mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The float is truncated to an index, so with seven labels a value of 7 is out
                    // of range and gets an empty label. The formatter reads the XAxisDateLabels
                    // field at draw time, so it uses the latest list; once clearMemory has nulled
                    // it, the catch returns an empty string.
                    int axisPosition = (int) value;
                    try {
                        return axisPosition < XAxisDateLabels.size() ? XAxisDateLabels.get(axisPosition) : "";
                    } catch (final Exception e) {
                        ApplicationClass.handleException(e);
                    }
                    return "";
                }
            });

            // A null label leaves the legend empty; the legend is also disabled below.
            BarDataSet set = new BarDataSet(commission, null);//Empty Legend for Bar Chart
            set.setDrawValues(false);
            set.setBarShadowColor(getResources().getColor(R.color.BrandWhite));
            set.setColor(Color.rgb(40, 50, 59));

            BarData data = new BarData(set);
            // With bars one x unit apart, a width of 0.6 leaves a 0.4 gap between neighbours.
            data.setBarWidth(0.6f); // make this 0.5f if you want the bars to be thinner

            mChart.setData(data);
            mChart.getLegend().setEnabled(false);
            mChart.setExtraBottomOffset(5f);//the horizontal lines are hidden a bit
            // animateY grows the bars over 800 ms; notifyDataSetChanged recomputes the axis ranges
            // from the new data, and invalidate then redraws.
            mChart.animateY(800);
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @SuppressWarnings("deprecated")
    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Unregistering both here matches their registration in onCreate and onCreateView;
            // clearMemory then drops the view and data references.
            driverId = null;
            GreenBusProvider.unregister(this);
            if (retrofitDashboardHandler != null) {
                retrofitDashboardHandler.unregisterFromBus();
            }
            clearMemory();
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Drops the references to views, the adapter and the chart data held since onCreateView.
     */
    private void clearMemory() {
        mChart = null;
        dashboard_listview = null;
        dashboardAdapter = null;
        acProgressLayout = null;
        dashNextBtn = null;
        dashPrevBtn = null;
        XAxisDateLabels = null;
        commission = null;
        breakdownResponse = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            //Setting Toolbar Title
            FragmentActivity activity = getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);//Dashboard Fragment
            toolbarTitle.setText("Dashboard");

            //Setting Chat and Driver buttons
            Button chatBtn = (Button) activity.findViewById(R.id.btn_chat_tb);
            View relativeLayout = activity.findViewById(R.id.chat_layout);
            Button driverBtn = (Button) activity.findViewById(R.id.btn_dashboard_tb);

            // Both views are hidden only when both are visible, the same rule as on the change
            // password screen.
            if (relativeLayout.getVisibility() == View.VISIBLE && driverBtn.getVisibility() == View.VISIBLE) {
                relativeLayout.setVisibility(View.GONE);
                driverBtn.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
