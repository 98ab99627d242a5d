/*
 * Retrofit calls for the driver's bidding flow: bookings already bid on or open for bidding,
 * placing a bid, checking availability and looking up the commission. Each call sends the token as
 * the Authorization header and turns each map entry into one query parameter.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.Booking;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BiddingApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL. Paths written without one are appended to the base URL's path.
     */
    @GET("/api/Bid/forDriver/alreadybid")
    Call<ArrayList<Booking>> getBookingForAlreadyBidCall(@Header("Authorization") String token, @QueryMap Map<String, String> options);

    @GET("api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingForBiddingCall(@Header("Authorization") String token, @QueryMap Map<String, String> options);

    @GET("/api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingForFilter(@Header("Authorization") String token, @QueryMap Map<String, String> options);

    /**
     * The map holds Integer values, which Retrofit turns into query strings, so callers can pass
     * numbers directly.
     */
    @GET("api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingsForBidding(@Header("Authorization") String token, @QueryMap Map<String, Integer> options);


    @POST("api/bid/forDriver/Bid")
    Call<Void> bidForBooking(@Header("Authorization") String token, @QueryMap Map<String, String> options);


    @GET("api/Bid/isbookingavailable")
    Call<JsonObject> checkIfBookingIsAllowed(@Header("Authorization") String token, @QueryMap Map<String, String> bookingIdMap);


    @POST("api/driver/getCommission")
    Call<JsonObject> getAmountForBooking(@Header("Authorization") String token, @QueryMap Map<String, String> bookingAmount);
}
