/*
 * Shows the detail screen for one past booking, first from the booking passed in its arguments and
 * then from the server's copy. onCreateView registers the network handler and the fragment on the
 * bus, inflates the bound layout, posts a load-start event with the booking id and shows a
 * progress wheel. A loaded event binds the server booking; an error event binds the passed-in
 * booking instead. Both show the root layout and dismiss the wheel. The commission and expenses
 * rows open further screens, and onDestroy unregisters from the bus and drops the held references.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.BR;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.databinding.FragmentHistoryBookingDetailBinding;
import com.lannotor.androidApp.driverapp.events.HistoryNetworkEvents;
import com.lannotor.androidApp.driverapp.models.AddressViewModel;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.BookingStop;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitBookingDetailsHandler;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistoryBookingDetail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryBookingDetail extends Fragment implements View.OnClickListener {
    private ImageView mapImageView;
    private TextView toolbar_title;
    private Toolbar toolbar;
    private LinearLayout mRootLayout;

    /**
     * Rows whose taps reach onClick, which picks the screen to open by view id.
     */
    private RelativeLayout historyCommissionRow, expensesRow;

    /**
     * Inflated in onCreateView; bindBookingDetailsData sets the booking on it once a loaded or
     * error event arrives.
     */
    FragmentHistoryBookingDetailBinding bookingDetailBinding;
    /**
     * Holds the stop list that the layout shows, one address_item row per stop.
     */
    AddressViewModel addressViewModel;
    KProgressHUD progressLayout;

    RetrofitBookingDetailsHandler retrofitHandler;
    /**
     * dataDetails is the booking built from the arguments, used for the error fallback, the
     * toolbar title and the row clicks; bookingDetails is the server's response.
     */
    Booking dataDetails, bookingDetails;
    private Bundle bundle;

    /**
     * Stores the booking under "historyBookingData", the key onCreateView reads. Returns null if
     * building the arguments throws.
     */
    public static HistoryBookingDetail newInstance(Booking bookingData) {
        try {
            HistoryBookingDetail fragment = new HistoryBookingDetail();
            Bundle args = new Bundle();
            args.putParcelable("historyBookingData", bookingData);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    public HistoryBookingDetail() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Kept so onCreateView can read the booking from it.
            bundle = getArguments();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Runs before the start event is posted below, so the handler and this fragment are
            // both on the bus when the request and its result are sent.
            registerRetrofitHandler();
            bookingDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_booking_detail, container, false);
            initProgressLoader();
            dataDetails = bundle.getParcelable("historyBookingData");
            // Replaces the parcelled booking with a new Booking built from it.
            dataDetails = new Booking(dataDetails);

            // The root layout stays hidden until OnBookingDetailLoaded or OnBookingDetailError
            // makes it visible.
            GreenBusProvider.post(new HistoryNetworkEvents.onBookingDetailLoadingStart(dataDetails.id));
            showLoading();

            View view = bookingDetailBinding.getRoot();
            mapImageView = (ImageView) view.findViewById(R.id.mapBookingDetail);
            // Makes the map square at the full screen width, so a 720 px wide screen gives a 720 x
            // 720 image.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            mapImageView.setLayoutParams(layoutParams);

            mRootLayout = (LinearLayout) view.findViewById(R.id.root_history_details);

            addressViewModel = new AddressViewModel();
            // Binds each stop to the bookingStop variable of the address_item layout.
            addressViewModel.itemBinding = ItemBinding.of(BR.bookingStop, R.layout.address_item);
            bookingDetailBinding.setAddressModel(addressViewModel);

            historyCommissionRow = (RelativeLayout) view.findViewById(R.id.commission_row);
            expensesRow = (RelativeLayout) view.findViewById(R.id.expenses_row);

            expensesRow.setOnClickListener(this);
            historyCommissionRow.setOnClickListener(this);
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        // Reached only when a step above throws.
        return null;
    }

    private void initProgressLoader() {
        // Creates the wheel only once per fragment, so later calls reuse it.
        if (progressLayout == null) {
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
        }
    }

    @Subscribe
    public void OnBookingDetailLoaded(HistoryNetworkEvents.OnBookingDetailLoaded event) {
        bookingDetails = event.getResponse();
        bindBookingDetailsData(bookingDetails);
        mRootLayout.setVisibility(View.VISIBLE);

    }

    private void bindBookingDetailsData(Booking bookingDetails) {
        // The image is fitted to the square set in onCreateView, and blur_map shows until it
        // loads.
        Picasso.with(getActivity()).load(bookingDetails.getImageUrl()).fit().placeholder(R.drawable.blur_map).into(mapImageView);
        bookingDetailBinding.setBookingDetails(bookingDetails);
        // Titles are set before the stops are added, so each row gets its title when it is bound.
        processBookingStopData(bookingDetails.bookingStops);
        // Appends to the items already held rather than replacing them.
        addressViewModel.items.addAll(bookingDetails.bookingStops);
        dismissLoading();
    }

    private void showLoading() {
        if (progressLayout != null) {
            progressLayout.show();
        }
    }

    private void dismissLoading() {
        if (progressLayout != null) {
            progressLayout.dismiss();
        }
    }

    /**
     * Titles by position: one stop gives Pickup; two give Pickup, Dropoff; four give Pickup, Via,
     * Via, Dropoff. The first check wins, so a single stop is never Dropoff. An empty list is left
     * unchanged.
     */
    private void processBookingStopData(List<BookingStop> bookingStops) {
        for (int i = 0; i < bookingStops.size(); i++) {
            if (i == 0) {
                bookingStops.get(i).title = "Pickup";
            } else if (i == bookingStops.size() - 1) {
                bookingStops.get(i).title = "Dropoff";
            } else {
                bookingStops.get(i).title = "Via";
            }

        }
    }

    @Subscribe
    public void OnBookingDetailError(HistoryNetworkEvents.OnBookingDetailError event) {
        bindBookingDetailsData(dataDetails);
        mRootLayout.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();

            toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
            // Uses dataDetails, which is set in onCreateView before onActivityCreated runs.
            toolbar_title.setText("Booking: #" + dataDetails.getLocalId());

            Button ch = (Button) activity.findViewById(R.id.btn_chat_tb);
            // The filter control is hidden whatever state it was in.
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
            Button dsh = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Hides the chat and dashboard buttons only when both are visible, so a single visible
            // one is left as it is.
            if (ch.getVisibility() == View.VISIBLE && dsh.getVisibility() == View.VISIBLE) {
                ch.setVisibility(View.GONE);
                dsh.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    private void registerRetrofitHandler() {
        if (retrofitHandler == null)
            retrofitHandler = new RetrofitBookingDetailsHandler();
        retrofitHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.commission_row:
                    // Opens the commission screen with the booking built from the arguments, not
                    // the server response.
                    CommonUtils.showFragmentByAddingTOBS(HistoryCommissionDetail.newInstance(dataDetails), "HistoryCommissionDetail", getActivity());
                    break;
                case R.id.expenses_row:
                    // Opens the expenses screen with the booking id and its JobClearDateTime.
                    CommonUtils.showFragmentByAddingTOBS(ExpenseDetailFragment.newInstance(dataDetails.id, dataDetails.JobClearDateTime), "ExpenseDetailFrag", getActivity());
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        unregisterRetrofitHandler();
        clearMemory();
    }

    private void unregisterRetrofitHandler() {
        if (retrofitHandler != null) {
            retrofitHandler.unregisterFromBus();
        }
        GreenBusProvider.unregister(this);
    }

    /**
     * Drops view and data references held after the fragment is destroyed.
     */
    private void clearMemory() {
        mapImageView = null;
        toolbar_title = null;
        toolbar = null;
        bundle = null;
        bookingDetailBinding = null;
        dataDetails = null;
        historyCommissionRow = null;
        expensesRow = null;

    }
}
