/*
 * Shows the driver's current shift status on a map screen and lets the driver switch it.
 * onCreateView wires three buttons, shows the status kept on HomeActivity and adds the child map
 * fragment once. When that child reports ready, the map is requested, and once it is delivered its
 * my-location layer is turned on. Between onStart and onStop, a fresh RetrofitStatusHandler and
 * this fragment are on the event bus. A button tap shows the progress wheel and posts the matching
 * update-start event, and the done or error event that comes back either shows the new status or
 * opens an alert.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.events.BaseNetworkEvent;
import com.lannotor.androidApp.driverapp.events.LoginNetworkEvents;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitStatusHandler;
import com.lannotor.androidApp.driverapp.utils.DriverStatusUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * The driver's shift screen, shown first on Home: the map (CustomChildMapFragment) and the shift
 * status, changed with go online, on break and offline through RetrofitStatusHandler.
 */
public class LocationFragment extends Fragment implements CustomChildMapFragment.onMapFragmentReadyListener,
        OnMapReadyCallback, View.OnClickListener {
    /**
     * A new instance replaces this on every onStart, so it is only on the bus while the fragment
     * is started.
     */
    RetrofitStatusHandler statusHandler;
    TextView statusText;
    Button onlineButton;
    Button breakButton;
    Button offlineButton;
    KProgressHUD progressLayout;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.tab_shift);
            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);
            View view = inflater.inflate(R.layout.fragment_location, container, false);
            statusText = (TextView) view.findViewById(R.id.location_status_text);
            onlineButton = (Button) view.findViewById(R.id.location_btn_online);
            breakButton = (Button) view.findViewById(R.id.location_btn_break);
            offlineButton = (Button) view.findViewById(R.id.location_btn_offline);
            DriverStatusUtils.Btn_Update_onBreak(breakButton);
            DriverStatusUtils.Btn_Update_Offline(offlineButton);
            onlineButton.setOnClickListener(this);
            breakButton.setOnClickListener(this);
            offlineButton.setOnClickListener(this);
            // Made here but shown only when a button is tapped.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            // The first status comes from HomeActivity, so the cast requires this fragment to be
            // hosted there.
            showStatus(((HomeActivity) getActivity()).driverStatus);
            // The child fragment manager keeps the map fragment when the view is rebuilt, so a new
            // one is added only when none is attached yet.
            if (getChildFragmentManager().findFragmentById(R.id.location_map) == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.location_map, CustomChildMapFragment.newInstance()).commit();
            }
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * Called by CustomChildMapFragment once it is ready. The map is then fetched asynchronously
     * and handed to onMapReady.
     */
    @Override
    public void onMapFragmentReady() {
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Throws SecurityException when location permission has not been granted, and the map
            // then shows without the location layer.
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is registered before this fragment, and both leave the bus in onStop, so
        // taps only start requests while the fragment is started.
        statusHandler = new RetrofitStatusHandler();
        statusHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GreenBusProvider.unregister(this);
        statusHandler.unregisterFromBus();
        // Once unregistered, this fragment no longer receives an answer to a request still in
        // flight, so the wheel is closed here instead of being left spinning.
        progressLayout.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            // The wheel is shown first, and the done or error subscriber for whichever event is
            // posted dismisses it.
            progressLayout.show();
            switch (view.getId()) {
                case R.id.location_btn_online:
                    // Only the event type says which status is wanted, because no payload is
                    // passed.
                    GreenBusProvider.post(new LoginNetworkEvents.OnOnlineUpdateStart(null));
                    break;
                case R.id.location_btn_break:
                    GreenBusProvider.post(new LoginNetworkEvents.OnBreakUpdateStart(null));
                    break;
                case R.id.location_btn_offline:
                    GreenBusProvider.post(new LoginNetworkEvents.OnOfflineUpdateStart(null));
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /** Shows the status and offers only the changes that make sense from it. */
    private void showStatus(String status) {
        ((HomeActivity) getActivity()).driverStatus = status;
        DriverStatusUtils.StatusTextViewUpdate(statusText, status);
        // Available and Online both count as online. For example, Available hides Online and shows
        // Break and Offline. Offline shows only Online. Any other status shows Online and Offline.
        boolean online = "Available".equals(status) || "Online".equals(status);
        onlineButton.setVisibility(online ? View.GONE : View.VISIBLE);
        breakButton.setVisibility(online ? View.VISIBLE : View.GONE);
        offlineButton.setVisibility("Offline".equals(status) ? View.GONE : View.VISIBLE);
    }

    private void statusChanged() {
        progressLayout.dismiss();
        // The new status is read from the app-wide mobile state rather than from the event.
        // showStatus also writes it back to HomeActivity, so the next view starts from it.
        showStatus(ApplicationClass.mobileState.driver.driverStatus);
    }

    private void statusNotChanged(BaseNetworkEvent.OnFailed failed) {
        progressLayout.dismiss();
        // The alert shows the failure message, and the empty Closure gives the Close button no
        // extra work.
        SweetAlertUtils.showAlert(getActivity(), "Status not changed", failed.getMessage(), "Close",
                SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                    @Override
                    public void exec() {
                    }
                });
    }

    /**
     * The three done subscribers share statusChanged and the three error subscribers share
     * statusNotChanged, so every change ends the same way whichever button was tapped.
     */
    @Subscribe
    public void OnOnlineUpdateDone(LoginNetworkEvents.OnOnlineUpdateDone done) {
        statusChanged();
    }

    @Subscribe
    public void OnBreakUpdateDone(LoginNetworkEvents.OnBreakUpdateDone done) {
        statusChanged();
    }

    @Subscribe
    public void OnOfflineUpdateDone(LoginNetworkEvents.OnOfflineUpdateDone done) {
        statusChanged();
    }

    @Subscribe
    public void OnOnlineUpdateError(LoginNetworkEvents.OnOnlineUpdateError error) {
        statusNotChanged(error);
    }

    @Subscribe
    public void OnBreakUpdateError(LoginNetworkEvents.OnBreakUpdateError error) {
        statusNotChanged(error);
    }

    @Subscribe
    public void OnOfflineUpdateError(LoginNetworkEvents.OnOfflineUpdateError error) {
        statusNotChanged(error);
    }
}
