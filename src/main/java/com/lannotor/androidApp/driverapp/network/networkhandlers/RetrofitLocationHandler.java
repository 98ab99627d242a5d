/*
 * Runs place-search predictions and place-id geocoding against the maps API on behalf of bus
 * events. Each subscriber enqueues a call with the event's request value and a key string. Success
 * posts a done event with the parsed body. An HTTP error parses the error body for its
 * error_message and posts it with the status. A transport failure is logged and mapped to a code:
 * -22 for unknown-host and connect failures, -1 for other failures with a message, and otherwise a
 * fallback constant for that request, so listeners can tell connection errors from the rest.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import android.util.Log;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.LocationSearchApi;
import com.lannotor.androidApp.driverapp.events.LocationNetworkEvent;
import com.lannotor.androidApp.driverapp.models.GenericResponse;
import com.lannotor.androidApp.driverapp.models.locationparsing.GoogleAddressPredictions;
import com.lannotor.androidApp.driverapp.models.placesId.GooglePlacesGeocoding;
import com.google.gson.Gson;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitLocationHandler extends GreenBusHandler {

    /**
     * Obtained through ApplicationClass.getGoogleMapsApi in the constructor and used by both
     * subscribers.
     */
    private LocationSearchApi locationSearchApi;

    public RetrofitLocationHandler() {

        if (locationSearchApi == null) {
            locationSearchApi = ApplicationClass.getGoogleMapsApi(LocationSearchApi.class);

        }

    }

    @Subscribe
    public void OnGooglePredicationStart(LocationNetworkEvent.OnLocationNetworkEventStart event) {

        final Call<GoogleAddressPredictions> call = locationSearchApi.getGoogleAddressPredicitions(event.getRequest(), "YOUR_GOOGLE_MAPS_API_KEY");
        call.enqueue(new Callback<GoogleAddressPredictions>() {
            @Override
            public void onResponse(Call<GoogleAddressPredictions> call, Response<GoogleAddressPredictions> response) {
                if (response.isSuccessful()) {
                    post(new LocationNetworkEvent.OnLocationNetworkEventDone(response.body()));
                } else {
                    int statusCode = response.code();
                    try {
                        Gson g = new Gson();

                        // The error body is parsed as GenericResponse to read error_message. If
                        // the body is unreadable, not JSON or empty, the catch reports the
                        // exception and posts the generic constant.
                        GenericResponse response1 = g.fromJson(response.errorBody().string(), GenericResponse.class);
                        // A 400 reply whose body holds error_message X, for example, posts
                        // OnLocationNetworkEventError(X, 400).
                        post(new LocationNetworkEvent.OnLocationNetworkEventError(response1.error_message, statusCode));
                    } catch (Exception expception) {
                        ApplicationClass.handleException(expception);
                        post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
                    }

                }
            }

            @Override
            public void onFailure(Call<GoogleAddressPredictions> call, Throwable t) {
                // The throwable is logged before any event is posted, whatever its type.
                Timber.log(Log.ERROR, t);
                // -22 covers an unresolved host or a refused connection. instanceof is false for
                // null, so a null throwable skips this branch and, through the null check below,
                // reaches the final constant.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -22));
                } else if (t != null && t.getMessage() != null)
                    post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -1));
                else post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
            }
        });
    }

    @Subscribe
    public void onLocationPlaceIDStart(LocationNetworkEvent.OnGeoCodingWithPlaceIdStart event) {
        // Geocodes the event's place id with the same key string, following the predictions
        // pattern but with the geocoding event types.
        locationSearchApi.getLatLongFromPlaceId(event.getRequest(), "YOUR_GOOGLE_MAPS_API_KEY").enqueue(new Callback<GooglePlacesGeocoding>() {
            @Override
            public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                if (response.isSuccessful()) {
                    post(new LocationNetworkEvent.OnGeoCodingWithPlaceIdDone(response.body()));
                } else {
                    int statusCode = response.code();
                    try {
                        Gson g = new Gson();

                        GenericResponse response1 = g.fromJson(response.errorBody().string(), GenericResponse.class);
                        // As in the predictions path, the parsed error_message is posted together
                        // with the HTTP status.
                        post(new LocationNetworkEvent.OnGeocodingWithPlaceIdError(response1.error_message, statusCode));
                    } catch (Exception expception) {
                        ApplicationClass.handleException(expception);
                        // LOCATION_PLACE_NETWORK_EVENT is this request's fallback constant,
                        // separate from the predictions fallback.
                        post(LocationNetworkEvent.LOCATION_PLACE_NETWORK_EVENT);
                    }

                }
            }

            @Override
            public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // Same mapping as predictions: -22 for an unknown host or a refused connection, -1
                // for other failures with a message, and otherwise the place constant.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new LocationNetworkEvent.OnGeocodingWithPlaceIdError(t.getMessage(), -22));
                } else if (t != null && t.getMessage() != null)
                    post(new LocationNetworkEvent.OnGeocodingWithPlaceIdError(t.getMessage(), -1));
                else post(LocationNetworkEvent.LOCATION_PLACE_NETWORK_EVENT);
            }
        });


    }
}
