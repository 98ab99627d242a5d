/*
 * Handles the bus event asking for a booking's amount. It forwards the event's request map as
 * query parameters to the bidding API and posts the outcome back on the bus. A 2xx posts the raw
 * JsonObject in OnGetBookingAmountLoaded. Other statuses post the error text and HTTP code in
 * OnGetBookingAmountError, and transport failures post the same event type with code -1. When no
 * text is available, the shared GET_BOOKING_AMOUNT_ERROR constant is posted.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.BiddingApi;
import com.lannotor.androidApp.driverapp.events.BiddingNetworkEvents;
import com.google.gson.JsonObject;


import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBiddingAmountHandler extends GreenBusHandler {

    private BiddingApi mBiddingApi;

    public RetrofitBiddingAmountHandler() {
        if (mBiddingApi == null) {
            mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
        }
    }

    @Subscribe
    public void OnGetBookingAmountStart(BiddingNetworkEvents.OnGetBookingAmountStart e) {
        // The token comes from ApplicationClass.Token at event time.
        final Call<JsonObject> bookingAmounts = mBiddingApi.getAmountForBooking("Bearer " + ApplicationClass.Token, e.getRequest());
        bookingAmounts.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    // The body is passed on as a JsonObject without extracting any field, so
                    // subscribers pick out the values they need.
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountLoaded(response.body()));
                } else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // Reading the error body may throw. The catch then posts the generic
                        // constant and sends the exception to handleException.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountError(errorBody.string(), code));
                    } catch (Exception ex) {
                        GreenBusProvider.post(BiddingNetworkEvents.GET_BOOKING_AMOUNT_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // -1 marks that no HTTP response was received.
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(BiddingNetworkEvents.GET_BOOKING_AMOUNT_ERROR);
                }
            }
        });
    }

}
