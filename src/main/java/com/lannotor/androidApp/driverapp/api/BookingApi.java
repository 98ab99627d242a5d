/*
 * Retrofit calls that cover a booking's life on the driver side: reading bookings and offers,
 * patching an offer, moving a booking through its statuses, rating the passenger, acknowledging a
 * booking and asking whether the driver may start. Each call sends the token as the Authorization
 * header. Every path begins with a slash, so Retrofit resolves it from the host root rather than
 * from the base URL's path.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.BookingOffer;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BookingApi {
    /**
     * "$filter" and "$expand" are used as query names exactly as written. Retrofit leaves out a
     * parameter whose argument is null.
     */
    @GET("/api/bookingoffers")
    Call<List<BookingOffer>> getOffers(@Header("Authorization") String authorization,
                                       @Query("$filter") String filter,
                                       @Query("$expand") String expand);

    @GET("/api/bookingoffers")
    Call<BookingOffer> getOffer(@Header("Authorization") String authorization,
                                @Query("Id") String bookingOfferId);

    @GET("/api/bookings")
    Call<List<Booking>> getBooking(@Header("Authorization") String authorization,
                                   @QueryMap Map<String, String> options);

    @GET("/api/booking/details")
    Call<Booking> getBookingDetails(@Header("Authorization") String authorization,
                                    @QueryMap Map<String, String> options);

    /**
     * The Id query parameter picks the offer, and the JsonObject body carries the fields to
     * change.
     */
    @PATCH("/api/bookingoffers")
    Call<BookingOffer> patchBookingOffer(@Header("Authorization") String authorization,
                                         @Query("Id") String bookingOfferId,
                                         @Body JsonObject changes);

    /**
     * The status string is placed in the URL path, so it must not be null. nextstop is an Integer,
     * so it may be null, and Retrofit then leaves that parameter out.
     */
    @PUT("/api/booking/status/{status}")
    Call<Booking> changeBookingStatus(@Path("status") String status,
                                      @Header("Authorization") String authorization,
                                      @Query("bookingId") String bookingId,
                                      @Query("nextstop") Integer nextstop);

    @PUT("/api/booking/status/ratepassenger")
    Call<Booking> ratePassenger(@Header("Authorization") String authorization,
                                @Query("bookingId") String bookingId,
                                @Query("rating") String rating);

    @POST("/api/bookings/driverack")
    Call<Void> driverAcknowlegment(@Header("Authorization") String token, @QueryMap Map<String, String> options);


    /**
     * The coordinates go into the query as strings, so the server receives them formatted exactly
     * as the caller built them.
     */
    @GET("/api/bookings/CheckDriverStart")
    Call<JsonObject> canDriverStart(@Header("Authorization") String token,
                                      @Query("BookingId") String bookingId,
                                      @Query("Latitude") String latitude,
                                      @Query("Longitude") String longitude);
}
