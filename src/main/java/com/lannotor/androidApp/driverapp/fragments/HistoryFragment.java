/*
 * Loads and lists the driver's past bookings over the event bus. onCreate makes the history
 * network handler. onCreateView builds the list, puts the handler and the fragment on the bus,
 * shows a progress wheel and posts a loading-start event with an empty parameter map. A loaded
 * event replaces the bookings and the adapter, while an error event shows a message instead, and
 * both close the wheel. A tapped row opens that booking's detail screen, and onDestroyView takes
 * both subscribers off the bus again.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.HistoryRecyclerAdapter;
import com.lannotor.androidApp.driverapp.events.HistoryNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitHistoryHandler;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * The driver's past bookings (History tab). A tapped booking opens HistoryBookingDetail.
 */
public class HistoryFragment extends Fragment {
    /**
     * Starts empty and is replaced as a whole by onHistoryLoaded. The tap listener reads this
     * field when a row is tapped, so the position indexes the same list that the current adapter
     * was built from.
     */
    private ArrayList<Booking> bookings = new ArrayList<>();
    private RecyclerView historyRecyclerView;
    private TextView historyStateText;
    KProgressHUD progressLayout;
    RetrofitHistoryHandler retrofitHandler;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The handler is made once per fragment instance, but it joins and leaves the bus with
            // each view, in onCreateView and onDestroyView.
            retrofitHandler = new RetrofitHistoryHandler();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_history, container, false);
            historyStateText = (TextView) view.findViewById(R.id.history_state_text);
            historyRecyclerView = (RecyclerView) view.findViewById(R.id.historyRecyclerView);
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
            historyRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            historyRecyclerView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity(),
                    historyRecyclerView, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The position comes straight from the touch listener and is used as an index
                    // into bookings.
                    CommonUtils.showFragmentByAddingTOBS(HistoryBookingDetail.newInstance(bookings.get(position)),
                            "HistoryBookingDetail", getActivity());
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // Both subscribers join the bus before the start event is posted below. The handler is
            // therefore listening when the event goes out, and this fragment is listening for the
            // loaded or error event that answers it.
            retrofitHandler.registerToBus();
            GreenBusProvider.register(this);
            // The wheel stays up until onHistoryLoaded, onHistoryError or onDestroyView dismisses
            // it.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            progressLayout.show();
            GreenBusProvider.post(new HistoryNetworkEvents.OnLoadingStart(new HashMap<String, String>()));
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        // Reached only when a step above threw, and the fragment then has no view.
        return null;
    }

    @Subscribe
    public void onHistoryLoaded(HistoryNetworkEvents.OnLoaded event) {
        try {
            bookings = event.getResponse();
            // The empty-state text is set every time but shown only for an empty list. For
            // example, zero bookings makes it visible and three bookings hides it.
            historyStateText.setText("No past bookings found.");
            historyStateText.setVisibility(bookings.isEmpty() ? View.VISIBLE : View.GONE);
            // Passing true makes RecyclerView recycle all views of the old adapter rather than
            // keep them for the new one.
            historyRecyclerView.swapAdapter(new HistoryRecyclerAdapter(bookings, getActivity()), true);
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onHistoryError(HistoryNetworkEvents.OnLoadingError event) {
        try {
            progressLayout.dismiss();
            // Uses the same text view as the empty state, and the list keeps whatever adapter it
            // already had.
            historyStateText.setText("Something went wrong.Please check your internet connection and try again");
            historyStateText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // The title view belongs to the activity layout, so it is set here, once the activity
            // has been created.
            super.onActivityCreated(savedInstanceState);
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("History");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Leaves the bus with the view, so the handler does not answer the commission requests of the
     * screens opened from here a second time.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // Closes the wheel in case the view goes away before either answer has arrived.
            progressLayout.dismiss();
            retrofitHandler.unregisterFromBus();
            GreenBusProvider.unregister(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
