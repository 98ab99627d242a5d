/*
 * Defines events for two place lookups: address predictions fetched with string query params, and
 * geocoding by place id. Each lookup has a start, a done and an error event. Each also has a
 * shared static fallback error carrying the placeholder message and code -1.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.locationparsing.GoogleAddressPredictions;
import com.lannotor.androidApp.driverapp.models.placesId.GooglePlacesGeocoding;

import java.util.Map;

public class LocationNetworkEvent extends BaseNetworkEvent {

    public static final OnLocationNetworkEventError LOCATION_NETWORK_EVENT_ERROR = new OnLocationNetworkEventError("UNHANDLED_MSG", -1);
    /**
     * This constant is the fallback for the place-id geocoding lookup, and its type is the
     * geocoding error class.
     */
    public static final OnGeocodingWithPlaceIdError LOCATION_PLACE_NETWORK_EVENT = new OnGeocodingWithPlaceIdError("UNHANDLED_MSG", -1);

    public static class OnLocationNetworkEventStart extends BaseNetworkEvent.OnStart<Map<String, String>> {
        public OnLocationNetworkEventStart(Map<String, String> params) {
            super(params);
        }
    }

    /**
     * The done event carries the parsed GoogleAddressPredictions response for the params given at
     * start.
     */
    public static class OnLocationNetworkEventDone extends BaseNetworkEvent.OnDone<GoogleAddressPredictions> {
        public OnLocationNetworkEventDone(GoogleAddressPredictions predictions) {
            super(predictions);
        }
    }

    public static class OnLocationNetworkEventError extends BaseNetworkEvent.OnFailed {
        public OnLocationNetworkEventError(String message, int code) {
            super(message, code);
        }
    }

    public static class OnGeoCodingWithPlaceIdStart extends BaseNetworkEvent.OnStart<Map<String, String>> {
        public OnGeoCodingWithPlaceIdStart(Map<String, String> params) {
            super(params);
        }
    }

    /**
     * The result is a GooglePlacesGeocoding object for the place id sent in the start params.
     */
    public static class OnGeoCodingWithPlaceIdDone extends BaseNetworkEvent.OnDone<GooglePlacesGeocoding> {
        public OnGeoCodingWithPlaceIdDone(GooglePlacesGeocoding geocoding) {
            super(geocoding);
        }
    }

    public static class OnGeocodingWithPlaceIdError extends BaseNetworkEvent.OnFailed {
        public OnGeocodingWithPlaceIdError(String message, int code) {
            super(message, code);
        }
    }


}
