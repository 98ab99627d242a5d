/*
 * Fetches the driver's booking history and, for a single booking, its fare breakdown, each
 * triggered by its own start event on the bus. Both subscribers build a bearer header from the
 * application's current access token, enqueue a Retrofit call and post a result event through the
 * inherited post. Success carries the parsed body. HTTP errors carry the error text and status
 * code, and transport failures carry the message with -1. Both paths fall back to the shared
 * FAILED constant.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.HistoryApi;
import com.lannotor.androidApp.driverapp.events.HistoryNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitHistoryHandler extends GreenBusHandler {

    /**
     * Created once in the constructor and used by both requests.
     */
    private HistoryApi mHistory;

    public RetrofitHistoryHandler() {
        mHistory = ApplicationClass.getApi(HistoryApi.class);
    }

    @Subscribe
    public void onLoadingStart(final HistoryNetworkEvents.OnLoadingStart event) {

        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        // The event's request value is passed as it is, and the reply is parsed into a list of
        // Booking objects.
        Call<ArrayList<Booking>> call = mHistory.getBookingsHistory(accessToken,
                event.getRequest());
        call.enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call,
                                   Response<ArrayList<Booking>> response) {
                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try{
                        // A 403 reply, for example, posts OnLoadingError(body text, 403). A
                        // failure while reading the body prints the stack trace and posts FAILED.
                        post(new HistoryNetworkEvents.OnLoadingError(errorBody.string(), statusCode));
                    }catch(Exception e){
                        e.printStackTrace();
                        post(HistoryNetworkEvents.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                // -1 marks a failure with no HTTP status.
                if (t != null && t.getMessage() != null)
                    post(new HistoryNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else post(HistoryNetworkEvents.FAILED);
            }
        });


    }

    @Subscribe
    public void onHistoryCommissionLoadingStart(final HistoryNetworkEvents.OnHistoryCommissionLoadingStart event) {
        // Here the event's request is a booking id string, sent as the second argument of
        // getFareBreakDown.
        String bookingId=event.getRequest();
        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        Call<DriverPaymentBreakdown> call = mHistory.getFareBreakDown(accessToken,bookingId);
        call.enqueue(new Callback<DriverPaymentBreakdown>() {
            @Override
            public void onResponse(Call<DriverPaymentBreakdown> call,
                                   Response<DriverPaymentBreakdown> response) {
                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnHistoryCommissionOnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try{
                        // Uses the commission error type, so listeners can tell fare-breakdown
                        // errors apart from history-list errors.
                        post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(errorBody.string(), statusCode));
                    }catch(Exception e){
                        e.printStackTrace();
                        // This is the same FAILED constant the history-list path posts, so its
                        // subscribers receive it for either request.
                        post(HistoryNetworkEvents.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<DriverPaymentBreakdown> call, Throwable t) {
                // Same failure mapping as the history list, with the commission error type.
                if (t != null && t.getMessage() != null)
                    post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(t.getMessage(), -1));
                else post(HistoryNetworkEvents.FAILED);
            }
        });


    }
}
