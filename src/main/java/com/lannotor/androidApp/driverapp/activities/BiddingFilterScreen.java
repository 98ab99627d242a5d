/*
 * Lets the driver narrow the bidding list by a journey distance range and by a radius around a
 * place. The place comes back from AddAddressActivity as a place id, and this screen geocodes it
 * over the event bus before apply is allowed. The chosen values travel in a HashMap of Integers.
 * That map is read back from the launching intent, so reopening the screen shows the previous
 * filter. Listening to the bus is tied to onStart and onStop, for both this screen and its
 * location handler.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.customViews.RangeSeekBar;
import com.lannotor.androidApp.driverapp.events.LocationNetworkEvent;
import com.lannotor.androidApp.driverapp.models.placesId.GooglePlacesGeocoding;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitLocationHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * The bidding list's filter: a journey distance range and a pickup radius around a place found
 * through address search (apply waits until the place is located). Apply hands the filter back as
 * "filter" (Map of query values) with its "LocationName"; reset clears the screen; close hands
 * nothing back.
 */
public class BiddingFilterScreen extends AppCompatActivity {

    /**
     * Request code for the address search; onActivityResult acts only on results that carry it.
     */
    public static final int ADDRESS_REQUEST = 201;
    /**
     * Upper bounds that onReset gives the distance and radius seekbars. A distance selection
     * covering 0..MAX_DISTANCE counts as no distance filter.
     */
    public static final int MAX_DISTANCE = 300;
    public static final int MAX_RADIUS = 50;

    @BindView(R.id.ic_close_filter)
    ImageView ic_close_filter;
    @BindView(R.id.seekbar_enter_your_distance)
    RangeSeekBar seekbarEnterYourDistance;
    @BindView(R.id.seekbar_enter_your_location)
    RangeSeekBar seekbarEnterYourLocation;
    @BindView(R.id.btnReset)
    Button btnReset;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.svLocationFilter)
    LinearLayout svLocationFilter;
    @BindView(R.id.enterYourLocation)
    TextView enterYourLocation;
    @BindView(R.id.layout_buttons)
    LinearLayout layoutButtons;

    private Unbinder unbinder;
    private RetrofitLocationHandler retrofitLocationHandler;
    /**
     * The located place in millionths of a degree, so it fits the Integer map. Both stay null
     * until a place is located, and apply then leaves out the radius.
     */
    private Integer latitudeE6;
    private Integer longitudeE6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bidding_filter);
            unbinder = ButterKnife.bind(this);
            retrofitLocationHandler = new RetrofitLocationHandler();
            // Reset runs first so the seekbars have their ranges before any previous selection is
            // applied within them.
            onReset();
            // apply only ever writes minDistance with maxDistance, and radius with both
            // coordinates, so checking one key of each group is enough.
            Map<String, Integer> filter = (Map<String, Integer>) getIntent().getSerializableExtra("filter");
            if (filter != null && filter.containsKey("maxDistance")) {
                seekbarEnterYourDistance.setSelectedValues(filter.get("minDistance"), filter.get("maxDistance"));
            }
            if (filter != null && filter.containsKey("radius")) {
                // The radius bar's lower end stays at 0; only its upper end is the radius.
                seekbarEnterYourLocation.setSelectedValues(0, filter.get("radius"));
                // Restoring the point lets apply send the location again without a new search.
                latitudeE6 = filter.get("latitudeE6");
                longitudeE6 = filter.get("longitudeE6");
                enterYourLocation.setText(getIntent().getStringExtra("LocationName"));
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @OnClick(R.id.ic_close_filter)
    void onCloseFinished() {
        finish();
    }

    @OnClick(R.id.btnReset)
    void onReset() {
        seekbarEnterYourDistance.setRange(0, MAX_DISTANCE);
        seekbarEnterYourLocation.setRange(0, MAX_RADIUS);
        enterYourLocation.setText(null);
        latitudeE6 = null;
        longitudeE6 = null;
    }

    @OnClick(R.id.btnApply)
    void onBtnApply() {
        try {
            HashMap<String, Integer> filter = new HashMap<>();
            // A full-range distance bar adds no distance keys. For example, 0..300 adds nothing,
            // while 20..150 adds minDistance 20 and maxDistance 150.
            if (!seekbarEnterYourDistance.isFullRange()) {
                filter.put("minDistance", seekbarEnterYourDistance.getSelectedMinValue());
                filter.put("maxDistance", seekbarEnterYourDistance.getSelectedMaxValue());
            }
            // Radius and point are sent only once a place is located; a radius chosen without a
            // place is dropped.
            if (latitudeE6 != null) {
                filter.put("radius", seekbarEnterYourLocation.getSelectedMaxValue());
                filter.put("latitudeE6", latitudeE6);
                filter.put("longitudeE6", longitudeE6);
            }
            Intent data = new Intent();
            data.putExtra("filter", filter);
            // Sent even when empty, so the next opening can show it back through the LocationName
            // extra.
            data.putExtra("LocationName", enterYourLocation.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @OnClick(R.id.svLocationFilter)
    void onClickLocationFilter() {
        startActivityForResult(new Intent(this, AddAddressActivity.class), ADDRESS_REQUEST);
    }

    /** AddAddressActivity answers 200 with the chosen place; its id is geocoded to a point. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_REQUEST && resultCode == 200 && data != null) {
            enterYourLocation.setText(data.getStringExtra("LocationName"));
            // Apply stays disabled until geocoding answers. The old point is cleared so the new
            // name can never be applied with the previous place's coordinates.
            btnApply.setEnabled(false);
            latitudeE6 = null;
            longitudeE6 = null;
            Map<String, String> params = new HashMap<>();
            params.put("place_id", data.getStringExtra("PlaceId"));
            // The location handler registered in onStart takes this request and posts a Done or
            // Error event back on the bus.
            GreenBusProvider.post(new LocationNetworkEvent.OnGeoCodingWithPlaceIdStart(params));
        }
    }

    @Subscribe
    public void onGeoCodingDone(LocationNetworkEvent.OnGeoCodingWithPlaceIdDone event) {
        try {
            btnApply.setEnabled(true);
            // Only the first result is used. An empty result list throws and is handled as a
            // failed lookup.
            GooglePlacesGeocoding.Location location = event.getResponse().results.get(0).geometry.location;
            // Example: a latitude of 51.5073512 becomes 51507351. Rounding keeps the nearest
            // millionth instead of cutting toward zero.
            latitudeE6 = (int) Math.round(location.lat * 1e6);
            longitudeE6 = (int) Math.round(location.lng * 1e6);
        } catch (Exception e) {
            onGeoCodingError(LocationNetworkEvent.LOCATION_PLACE_NETWORK_EVENT);
        }
    }

    @Subscribe
    public void onGeoCodingError(LocationNetworkEvent.OnGeocodingWithPlaceIdError event) {
        btnApply.setEnabled(true);
        // Clearing the name leaves apply without a name. latitudeE6 is still null, so no location
        // is sent either.
        enterYourLocation.setText(null);
        SweetAlertUtils.showAlert(this, "Location", "This place could not be found. Please choose another.", "OK",
                SweetAlertUtils.LightSwitch.FAIL, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This screen and the handler listen only between onStart and onStop, so a geocoding
        // answer that arrives while the screen is stopped is not delivered here.
        GreenBusProvider.register(this);
        retrofitLocationHandler.registerToBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GreenBusProvider.unregister(this);
        retrofitLocationHandler.unregisterFromBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder stays null if binding failed in onCreate.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
