package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.PaymentCard;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The relative paths are added to the base URL's path. In deleteCard and makeDefault, the map
 * named options holds the query parameters that pick the card.
 */
public interface PaymentCardsApi {

    /**
     * Content-Type is set on each call by the caller, not fixed here.
     */
    @GET("driver-api/payment-cards/get-cards")
    Call<ArrayList<PaymentCard>> getSavedCards(@Header("Authorization") String authorizationToken, @Header("Content-Type") String content);

    @POST("driver-api/payment-cards/add-card")
    Call<JSONObject> addNewCard(@Header("Authorization") String authorizationToken, @Header("Content-Type") String content, @Body PaymentCard paymentCard);

    /**
     * DELETE carries no body, so the card is picked only by the map entries.
     */
    @DELETE("driver-api/payment-cards/delete-card")
    Call<Void> deleteCard(@Header("Authorization") String authorizationToken, @QueryMap Map<String, String> options);

    @PATCH("driver-api/payment-cards/make-default-card")
    Call<Void> makeDefault(@Header("Authorization") String authorizationToken, @QueryMap Map<String, String> options);
}
