/*
 * Shows the driver's upcoming bookings as a sectioned list. A fetch starts by posting a
 * loading-start event on the event bus, both when the view is created and whenever a local
 * broadcast reports a new, unallocated or changed booking. The result comes back as a loaded or
 * error event to the subscriber methods, which update the empty-state text, rebuild the list and
 * dismiss the progress wheel. The fragment is on the bus only between onStart and onStop, while
 * the network handler stays registered from onCreateView to onDestroy. The current instance, its
 * root view and its context are kept in static fields, and onDestroy clears them.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.UpcomingListAdapter;
import com.lannotor.androidApp.driverapp.events.UpcomingNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DateSectionItem;
import com.lannotor.androidApp.driverapp.models.FutureBooking;
import com.lannotor.androidApp.driverapp.models.UpcomingAdapterItem;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitUpcomingHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class UpcomingFragment extends Fragment {

    /*Fields*/
    public static UpcomingFragment instance;
    /**
     * Static, so every instance shares it; onCreateView sets it, setupRecyclerView reads it to
     * find the list view, and clearMemory nulls it.
     */
    private static View view;
    /**
     * Static context passed to the list adapter; onCreateView assigns it only after the first
     * fetch has been posted.
     */
    private static Context context;
    /**
     * Holds the latest response only; each loaded event replaces it with a fresh list and never
     * merges the new data into the old.
     */
    private ArrayList<FutureBooking> bookings;
    /**
     * Created in onCreateView; onPause, onUpcomingLoaded and onUpcomingError all dismiss it, so it
     * must exist before any of them run.
     */
    KProgressHUD upcomingProgressLayout;

    /*Retrofit Handlers*/
    RetrofitUpcomingHandler retrofitHandler;

    /*Broadcast Receiver*/
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any of the three registered actions triggers a full reload; the intent's extras are
            // not read.
            fetchBookings();
        }
    };

    public static UpcomingFragment newInstance() {

        UpcomingFragment fragment = new UpcomingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitHandler = new RetrofitUpcomingHandler();
            IntentFilter intentFilter = new IntentFilter();
            // Only these action strings reach the receiver, and only when they are broadcast
            // through the same LocalBroadcastManager.
            intentFilter.addAction("NEW_BOOKING");
            intentFilter.addAction("BOOKING_UNALLOCATED");
            intentFilter.addAction("BOOKING_CHANGED");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                    intentFilter);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Registered before fetchBookings posts its start event, and unregistered only in
            // onDestroy.
            retrofitHandler.registerToBus();
            // Hides a view that belongs to the host activity, so the activity's layout must
            // contain it.
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
            view = inflater.inflate(R.layout.fragment_upcoming, container, false);
            upcomingProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            upcomingProgressLayout.show();
            fetchBookings();
            context = getActivity();
            // Assigned last, so instance becomes non-null only once view and context are set.
            instance = this;
            return view;
        }catch (Exception e){
            ApplicationClass.handleException(e);
            return null;
        }
    }
    /**
     * Returns at once; the bookings reach onUpcomingLoaded or onUpcomingError later, and only
     * while the fragment is registered on the bus between onStart and onStop.
     */
    public void fetchBookings() {
        try {
            UpcomingNetworkEvents.OnLoadingStart loadingStart = new UpcomingNetworkEvents
                    .OnLoadingStart(null);
            GreenBusProvider.post(loadingStart);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onUpcomingLoaded(UpcomingNetworkEvents.OnLoaded onLoadingrecieved) {
        try {
            // A fresh list on each load, so an empty response (zero sections) leaves bookings
            // empty and shows the no-bookings text.
            this.bookings = new ArrayList<>();
            bookings.addAll(onLoadingrecieved.getResponse());
            if(bookings.size()>0)
            {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View
                        .GONE);
            }
            else
            {
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("No " +
                        "upcoming bookings are allocated to you.");
                ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View
                        .VISIBLE);
            }
            // Runs even for an empty result, which gives the list an empty adapter and drops stale
            // rows.
            setupRecyclerView();
            upcomingProgressLayout.dismiss();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onUpcomingError(UpcomingNetworkEvents.OnLoadingError error)
    {
        try {
            // The list keeps whatever rows it last showed; only the state text changes.
            upcomingProgressLayout.dismiss();
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setText("Something " +
                    "went wrong.Please check your internet connection and try again");
            ((TextView) getActivity().findViewById(R.id.booking_state_text)).setVisibility(View
                    .VISIBLE);
        }catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Flattens the sections into one list: a DateSectionItem header for each FutureBooking,
     * followed by that section's bookings, each flagged as now only under a section titled exactly
     * "Now". Example: sections Now [b1, b2] and Tomorrow [b3] give [Now, b1, b2, Tomorrow, b3],
     * with b1 and b2 flagged now and b3 not.
     */
    public void setupRecyclerView() {
        try {
            ArrayList<UpcomingAdapterItem> itemList = new ArrayList<>();//Main List of the ListView
            for (int i = 0; i < bookings.size(); i++) {
                FutureBooking booking = bookings.get(i);
                DateSectionItem dateSectionItem = new DateSectionItem(booking.getTitle());
                itemList.add(dateSectionItem);
                // The cast needs getBookings to return an ArrayList; any other list type throws,
                // goes to handleException and leaves the previous adapter in place.
                ArrayList<Booking> subBookings = (ArrayList<Booking>) booking.getBookings();
                for (int j = 0; j < subBookings.size(); j++) {
                    Booking singleBooking = subBookings.get(j);
                    // The comparison is case-sensitive, so a title of "now" is not matched.
                    if(booking.getTitle().equals("Now"))
                    {
                        singleBooking.setNow(true);
                    }
                    else
                    {
                        singleBooking.setNow(false);
                    }
                    itemList.add(singleBooking);
                }
            }
            // Index 0 is always the first header, so index 1 is the first booking of the first
            // section when that section has one. It is marked as now whatever that section's title
            // is.
            if(itemList.size()>1 && itemList.get(1) instanceof Booking)
                ((Booking)itemList.get(1)).setNow(true);
            UpcomingListAdapter listAdapter = new UpcomingListAdapter(context, itemList);
            ListView advanceDateListView = (ListView) view.findViewById(R.id.advanceDateListView);
            advanceDateListView.setAdapter(listAdapter);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView mTitle = (TextView) activity.findViewById(R.id
                    .toolbar_title);
            // The toolbar belongs to the activity, so each fragment sets its own title and hides
            // the chat and dashboard controls.
            mTitle.setText("Upcoming");
            Button btnChatHead = (Button) activity.findViewById(R.id.btn_chat_tb);
            View chatLayout = activity.findViewById(R.id.chat_layout);
            Button btnDashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            chatLayout.setVisibility(View.GONE);
            btnChatHead.setVisibility(View.GONE);
            btnDashboard.setVisibility(View.GONE);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Subscriber methods receive events only while registered, from here until onStop.
            GreenBusProvider.register(this);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the other callbacks, this is not wrapped in a try block, and it expects
        // onCreateView to have created the wheel.
        upcomingProgressLayout.dismiss();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Pairs with the registration in onCreate through the same LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            if (retrofitHandler != null) {
                retrofitHandler.unregisterFromBus();
            }
            // Also nulls the static fields, which other instances of this class share.
            clearMemory();
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    private void clearMemory() {
        retrofitHandler = null;
        bookings = null;
        context = null;
        view = null;
        instance = null;
    }
}
