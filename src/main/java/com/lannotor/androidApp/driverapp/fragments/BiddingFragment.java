/*
 * Lists bookings open for bidding and runs a bid in steps over the GreenBus event bus. First the
 * list is fetched. A tapped booking is then checked for validity, and its commission is loaded
 * once it passes. Finally a bid is posted for it. Each step posts a Start event and shows the
 * shared progress HUD, and its reply comes back to a @Subscribe method, which this fragment
 * receives only between onStart and onStop. The filter and location name persist across trips to
 * the filter screen, and chosenBooking links the tap to placeBid.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.BiddingFilterScreen;
import com.lannotor.androidApp.driverapp.adapters.BiddingListAdapter;
import com.lannotor.androidApp.driverapp.events.BiddingNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.LoginError;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitBiddingAmountHandler;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitBiddingHandler;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitDriverBidHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Bookings open for bidding, narrowed by the filter screen (Home's filter button). Choosing one
 * checks it is still open, shows its commission and lets the driver place a bid.
 */
public class BiddingFragment extends Fragment {

    /**
     * This request code marks results from the filter screen; onActivityResult acts only on
     * results that carry it.
     */
    public static final int FILTER_REQUEST = 31;

    private View view;
    /**
     * The filter starts empty, so the first fetch asks for all bookings. Whether it is empty also
     * picks the empty-list message, and a filter-screen result replaces the whole map.
     */
    private HashMap<String, Integer> filter = new HashMap<>();
    private String locationName;
    /**
     * chosenBooking is set when a row is tapped and read by placeBid. It is null until the first
     * tap.
     */
    private Booking chosenBooking;
    /**
     * A single HUD is created with the view, shown for each request, and dismissed by the matching
     * reply or in onPause.
     */
    KProgressHUD biddingProgressLayout;

    /*Retrofit Handlers*/
    RetrofitBiddingHandler biddingHandler;
    RetrofitDriverBidHandler driverBidHandler;
    RetrofitBiddingAmountHandler biddingAmountHandler;

    public static BiddingFragment newInstance() {
        return new BiddingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            biddingHandler = new RetrofitBiddingHandler();
            driverBidHandler = new RetrofitDriverBidHandler();
            biddingAmountHandler = new RetrofitBiddingAmountHandler();
            // The handlers stay on the bus from onCreate to onDestroy, longer than the view.
            biddingHandler.registerToBus();
            driverBidHandler.registerToBus();
            biddingAmountHandler.registerToBus();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The toolbar's filter button belongs to the activity; onDestroyView hides it again.
            getActivity().findViewById(R.id.filter_details).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Bidding");
            view = inflater.inflate(R.layout.fragment_bidding, container, false);
            ((ListView) view.findViewById(R.id.bidding_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    // The adapter holds Booking items, so the tapped row casts to the booking to
                    // check.
                    checkBooking((Booking) parent.getItemAtPosition(position));
                }
            });
            view.findViewById(R.id.btn_place_bid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeBid();
                }
            });
            // The HUD must exist before fetchBookings, which shows it.
            biddingProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // A fetch runs every time the view is built, using the filter currently held.
            fetchBookings();
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /** Opens the filter screen with the filter in force; its answer comes to onActivityResult. */
    public void openFilter() {
        // HashMap is Serializable, so the current filter rides as an extra alongside the location
        // name.
        startActivityForResult(new Intent(getActivity(), BiddingFilterScreen.class).putExtra("filter", filter)
                .putExtra("LocationName", locationName), FILTER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or another request code keeps the old filter and does not
        // refetch.
        if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The cast is unchecked, so the filter screen must return a HashMap<String, Integer>
            // under "filter".
            filter = (HashMap<String, Integer>) data.getSerializableExtra("filter");
            locationName = data.getStringExtra("LocationName");
            fetchBookings();
        }
    }

    public void fetchBookings() {
        try {
            biddingProgressLayout.show();
            // Whatever filter is current is posted; the reply lands in onBiddingBookingsLoaded or
            // onBiddingBookingsError.
            GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsStart(filter));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onBiddingBookingsLoaded(BiddingNetworkEvents.OnGetBiddingBookingsLoaded event) {
        try {
            biddingProgressLayout.dismiss();
            TextView state = (TextView) view.findViewById(R.id.bidding_state_text);
            // The text is chosen by whether a filter is set but shown only for an empty result.
            // For example, with no filter and zero bookings, it reads "No bookings are open for
            // bidding."
            state.setText(filter.isEmpty() ? "No bookings are open for bidding." : "No open bookings match your filter.");
            state.setVisibility(event.getResponse().isEmpty() ? View.VISIBLE : View.GONE);
            ((ListView) view.findViewById(R.id.bidding_list)).setAdapter(new BiddingListAdapter(getActivity(), event.getResponse()));
            // The bid panel is closed on every reload, so a booking that has dropped out of the
            // list cannot still be bid on from it.
            view.findViewById(R.id.bid_panel).setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onBiddingBookingsError(BiddingNetworkEvents.OnGetBiddingBookingsError error) {
        // On error the previous list stays in place; only the state text changes.
        biddingProgressLayout.dismiss();
        TextView state = (TextView) view.findViewById(R.id.bidding_state_text);
        state.setText("Something went wrong.Please check your internet connection and try again");
        state.setVisibility(View.VISIBLE);
    }

    private void checkBooking(Booking booking) {
        chosenBooking = booking;
        Map<String, String> params = new HashMap<>();
        params.put("BookingId", booking.id);
        biddingProgressLayout.show();
        // The booking and its id parameter travel in the start event, with the third slot left
        // null.
        GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityStart(booking, params, null));
    }

    @Subscribe
    public void onCheckBookingDone(BiddingNetworkEvents.OnCheckBookingValidaityDone event) {
        biddingProgressLayout.dismiss();
        View panel = view.findViewById(R.id.bid_panel);
        // getResponse holds the validity result; false closes the panel, warns the driver, and
        // skips the commission lookup.
        if (!event.getResponse()) {
            panel.setVisibility(View.GONE);
            SweetAlertUtils.showAlert(getActivity(), "Bidding closed", "This booking is no longer open for bidding.", "OK",
                    SweetAlertUtils.LightSwitch.WARN, null);
            return;
        }
        ((TextView) view.findViewById(R.id.bid_booking)).setText(BiddingListAdapter.title(event.getResponse1()));
        ((TextView) view.findViewById(R.id.bid_commission)).setText("Commission: …");
        ((EditText) view.findViewById(R.id.bid_amount)).setText("");
        // The commission text shows a placeholder until the amount reply arrives.
        panel.setVisibility(View.VISIBLE);
        // The commission is requested only after the booking is confirmed open, using the done
        // event's third value.
        GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountStart(event.getResponse2()));
    }

    @Subscribe
    public void onCheckBookingError(BiddingNetworkEvents.OnCheckBookingValidaityError error) {
        biddingProgressLayout.dismiss();
        // A failed check leaves the bid panel as it was.
        SweetAlertUtils.showAlert(getActivity(), "Bidding", "Could not check this booking. Please try again.", "OK",
                SweetAlertUtils.LightSwitch.FAIL, null);
    }

    @Subscribe
    public void onBookingAmountLoaded(BiddingNetworkEvents.OnGetBookingAmountLoaded event) {
        // The "Amount" field is read as a double and formatted to two places. For example, 12.5
        // shows "Commission: £12.50". A missing field throws and is caught below.
        try {
            ((TextView) view.findViewById(R.id.bid_commission)).setText(String.format(Locale.UK, "Commission: £%.2f",
                    event.getResponse().get("Amount").getAsDouble()));
        } catch (Exception e) {
            // A parse failure reuses the error handler, which ignores its argument and shows
            // "Commission unavailable".
            onBookingAmountError(BiddingNetworkEvents.GET_BOOKING_AMOUNT_ERROR);
        }
    }

    @Subscribe
    public void onBookingAmountError(BiddingNetworkEvents.OnGetBookingAmountError error) {
        ((TextView) view.findViewById(R.id.bid_commission)).setText("Commission unavailable");
    }

    private void placeBid() {
        // The amount is sent as trimmed text, exactly as typed, with no numeric check here.
        String amount = ((EditText) view.findViewById(R.id.bid_amount)).getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // This needs a tapped booking; the panel holding the button becomes visible only after a
        // successful check.
        params.put("BookingId", chosenBooking.id);
        params.put("Amount", amount);
        biddingProgressLayout.show();
        // The booking and amount ride along so onDriverBidDone can name them in its message.
        GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidStart(params, chosenBooking, amount));
    }

    @Subscribe
    public void onDriverBidDone(BiddingNetworkEvents.OnDriverBidDone event) {
        biddingProgressLayout.dismiss();
        // The first extra gives the booking's local id and the second the amount text. For
        // example, "25" reads "Your bid of £25 on …".
        SweetAlertUtils.showAlert(getActivity(), "Bid placed", "Your bid of £" + event.getResponse2() + " on "
                + event.getResponse1().getLocalId() + " is placed.", "OK", SweetAlertUtils.LightSwitch.SUCCESS, null);
        // The refresh also hides the bid panel through onBiddingBookingsLoaded.
        fetchBookings();
    }

    @Subscribe
    public void onDriverBidError(BiddingNetworkEvents.OnDriverBidError error) {
        biddingProgressLayout.dismiss();
        String message = error.getMessage();
        try {
            // The error text is parsed as a JSON body with a Message field, and a non-null Message
            // replaces the raw text. A null result or a parse failure falls into the catch and
            // keeps the raw text.
            LoginError body = new Gson().fromJson(message, LoginError.class);
            message = body.Message != null ? body.Message : message;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        SweetAlertUtils.showAlert(getActivity(), "Bid not placed", message, "OK", SweetAlertUtils.LightSwitch.FAIL, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus subscription follows onStart and onStop, so replies that arrive while stopped are
        // not delivered here.
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GreenBusProvider.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The HUD is hidden when the fragment pauses and is not shown again on resume.
        biddingProgressLayout.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the filter-button visibility set in onCreateView.
        getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These match the three registerToBus calls in onCreate.
        biddingHandler.unregisterFromBus();
        driverBidHandler.unregisterFromBus();
        biddingAmountHandler.unregisterFromBus();
    }
}
