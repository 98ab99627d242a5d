/*
 * Retrofit calls to list booking offers, fetch one by Id and patch one with a JsonObject of
 * changes. All three use the same root-relative path and send the token as the Authorization
 * header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.BookingOffer;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BookingOfferApi {
    /**
     * BookingApi.getOffers takes separate filter and expand arguments; here all query options come
     * in one map, with one parameter per entry.
     */
    @GET("/api/bookingoffers")
    Call<List<BookingOffer>> getOffers(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    @GET("/api/bookingoffers")
    Call<BookingOffer> getOffer(@Header("Authorization") String authorization, @Query("Id") String bookingOfferId);

    @PATCH("/api/bookingoffers")
    Call<BookingOffer> patchBookingOffer(@Header("Authorization") String authorization,
                                         @Query("Id") String bookingOfferId,
                                         @Body JsonObject changes);
}
