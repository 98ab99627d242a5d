/*
 * Retrofit GETs for Google Maps place autocomplete and for geocoding a place id. Both paths are
 * relative to the base URL, and neither call sends an Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.locationparsing.GoogleAddressPredictions;
import com.lannotor.androidApp.driverapp.models.placesId.GooglePlacesGeocoding;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LocationSearchApi {

    /**
     * The API key travels as its own key query parameter, separate from the map entries.
     */
    @GET("maps/api/place/autocomplete/json")
    Call<GoogleAddressPredictions> getGoogleAddressPredicitions(@QueryMap Map<String, String> map, @Query("key") String apiKey);

    @GET("maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromPlaceId(@QueryMap Map<String, String> map, @Query("key") String apiKey);
}
