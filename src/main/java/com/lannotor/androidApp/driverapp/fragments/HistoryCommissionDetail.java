/*
 * Shows a payment breakdown for one booking. onCreate creates a history handler and reads the
 * booking from its arguments. onCreateView inflates the layout, shows a progress wheel, registers
 * the handler and posts a load-start event keyed by the booking id. While started, the fragment is
 * on the bus. The loaded event fills the header, the distance, the rounded amounts and the mileage
 * list, and the error event dismisses the wheel and shows a warning. onStop takes the fragment and
 * the handler off the bus.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.MileageBreakdownAdapter;
import com.lannotor.androidApp.driverapp.events.HistoryNetworkEvents;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DriverPaymentBreakdown;
import com.lannotor.androidApp.driverapp.models.MileageBreakdown;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitHistoryHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistoryCommissionDetail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryCommissionDetail extends Fragment {

    /**
     * Created in onCreateView, then dismissed on the loaded event, on the error event and in
     * onDestroyView.
     */
    KProgressHUD progressLayout;
    /**
     * Kept so setupView can find child views when the result arrives after onCreateView has
     * returned.
     */
    private View view;
    /**
     * Its id keys the request; its date and local id fill the header.
     */
    private Booking booking;
    /**
     * This screen's own handler, created in onCreate and registered while its view is shown.
     */
    RetrofitHistoryHandler retrofitHandler;

    public HistoryCommissionDetail() {
        // Required empty public constructor
    }

    /**
     * Stores the booking under "booking", the key onCreate reads. The fragment is returned even if
     * setting the arguments throws, and then booking stays null.
     */
    public static HistoryCommissionDetail newInstance(Booking booking) {
        HistoryCommissionDetail fragment = new HistoryCommissionDetail();
        try {
            Bundle args = new Bundle();
            args.putParcelable("booking", booking);
            fragment.setArguments(args);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            retrofitHandler = new RetrofitHistoryHandler();


            // Without arguments, booking stays null and the getId call in onCreateView throws, and
            // that exception is caught there.
            if (getArguments() != null) {
                booking = getArguments().getParcelable("booking");
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_commission_breakdown, container, false);
            // A new wheel is created each time the view is built.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            progressLayout.show();
            // Registered again each time the view is rebuilt, as coming back from the back stack
            // posts the request again.
            retrofitHandler.registerToBus();
            // The result comes back as OnHistoryCommissionOnLoaded or
            // OnHistoryCommissionLoadingError.
            GreenBusProvider.post(new HistoryNetworkEvents.OnHistoryCommissionLoadingStart(booking.getId()));

            TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
            // The host activity's toolbar title is changed only when the activity has that view.
            if (toolbarTitle != null)
                toolbarTitle.setText("Payment Breakdown");
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        // If inflation threw, view holds whatever it held before, which is null on the first
        // build.
        return view;
    }

    @Subscribe
    public void OnHistoryCommissionOnLoaded(HistoryNetworkEvents.OnHistoryCommissionOnLoaded event) {
        try {
            DriverPaymentBreakdown data = event.getResponse();
            setupView(data);
            // Runs after setupView, which catches its own exceptions, so the wheel is dismissed
            // even if filling the view fails part way.
            progressLayout.dismiss();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Subscribe
    public void onHistoryCommissionLoadingError(HistoryNetworkEvents.OnHistoryCommissionLoadingError event) {
        try {
            progressLayout.dismiss();
            String message = "Something went wrong. Please check your internet connection and try again";
            // Passes a closure that does nothing, so no action is attached to the alert's button.
            SweetAlertUtils.showAlert(getActivity(), "Unable to retrive the Data", message, "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                @Override
                public void exec() {

                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void setupView(DriverPaymentBreakdown data) {
        try {
            ((TextView) view.findViewById(R.id.header_date)).setText(booking.getDateTime());
            ((TextView) view.findViewById(R.id.header_localid)).setText("Booking #" + booking.getLocalId());
            ((TextView) view.findViewById(R.id.distance)).setText(data.BookingDistance + " mi.");

            // Each amount is rounded to 2 places half-up before summing, so the total matches the
            // figures shown. For example, 2.5 + 10.125 + 0.333 gives 2.50 + 10.13 + 0.33 = 12.96.
            // BigDecimal.valueOf takes the amount as written, so 1.005 rounds to 1.01.
            BigDecimal driverExtras = BigDecimal.valueOf(data.ExtrasCommission.doubleValue());
            driverExtras = driverExtras.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal driverWaiting = BigDecimal.valueOf(data.WaitingCommission.doubleValue());
            driverWaiting = driverWaiting.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal driverCommission = BigDecimal.valueOf(data.JourneyCommission.doubleValue());
            driverCommission = driverCommission.setScale(2, BigDecimal.ROUND_HALF_UP);

            // Adds the rounded parts, so the total is the sum of the figures shown.
            BigDecimal totalCommission = driverExtras.add(driverWaiting).add(driverCommission);


            // A missing list becomes empty, so the manual case and the adapter always get a list.
            if (data.Workings == null) {
                data.Workings = new ArrayList<>();
            }

            // For a manually priced booking, any workings are dropped and replaced by one "Manual
            // Commission" row with the rounded journey commission; for example, 12.345 shows as
            // 12.35.
            if (data.ManuallyPriced) {
                data.Workings.clear();
                MileageBreakdown breakdown = new MileageBreakdown("Manual Commission", driverCommission.doubleValue());
                data.Workings.add(breakdown);
            }

            // The mileage section is made visible here, once data has arrived.
            view.findViewById(R.id.MileageView).setVisibility(View.VISIBLE);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.breakdownRecyclerView);
            // A new adapter is set on each load, built on the Workings list.
            rv.setAdapter(new MileageBreakdownAdapter(getActivity(), data.Workings));
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(llm);
            rv.setItemAnimator(new DefaultItemAnimator());


            ((TextView) view.findViewById(R.id.driver_commission)).setText("£" + driverCommission);
            ((TextView) view.findViewById(R.id.extra_commision)).setText("£" + driverExtras);
            ((TextView) view.findViewById(R.id.waiting_commision)).setText("£" + driverWaiting);
            ((TextView) view.findViewById(R.id.total_commission)).setText("£" + totalCommission);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Override
    public void onStart() {
        try {
            super.onStart();
            // Paired with onStop, so this fragment gets events only while it is started.
            GreenBusProvider.register(this);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Also unregisters the handler, which onCreateView registered.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * The wheel belongs to the view, so it goes with it even while the load is pending.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressLayout != null) {
            progressLayout.dismiss();
        }
    }

}
