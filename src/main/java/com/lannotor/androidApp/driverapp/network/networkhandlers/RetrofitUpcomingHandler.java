/*
 * Listens on the event bus for OnLoadingStart and fetches the future bookings with the saved
 * access token. It posts back one event: OnLoaded with the list on success, OnLoadingError with
 * the error text and status code, or FAILED when no text can be had. The request is queued
 * asynchronously, so the answer reaches listeners as a later bus event, not as a return value.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.UpcomingApi;
import com.lannotor.androidApp.driverapp.events.UpcomingNetworkEvents;
import com.lannotor.androidApp.driverapp.models.FutureBooking;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the driver's upcoming bookings: OnLoaded, OnLoadingError or FAILED.
 */
public class RetrofitUpcomingHandler extends GreenBusHandler {

    /**
     * The Retrofit service, obtained once per handler from ApplicationClass.getApi.
     */
    private UpcomingApi mUpcoming;

    public RetrofitUpcomingHandler() {
        mUpcoming = ApplicationClass.getApi(UpcomingApi.class);
    }

    @Subscribe
    public void onLoadingStart(final UpcomingNetworkEvents.OnLoadingStart event) {

        // The header value is "Bearer " followed by the token, read anew on each load.
        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        Call<ArrayList<FutureBooking>> call = mUpcoming.getFutureBookings(accessToken);
        call.enqueue(new Callback<ArrayList<FutureBooking>>() {
            @Override
            public void onResponse(Call<ArrayList<FutureBooking>> call,
                                   Response<ArrayList<FutureBooking>> response) {
                // isSuccessful means a 2xx code; the body is posted as it comes and can be null
                // for an empty reply.
                if (response.isSuccessful()) {
                    post(new UpcomingNetworkEvents.OnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // If reading the error body throws, FAILED is posted instead, so the
                        // listener still gets an answer.
                        post(new UpcomingNetworkEvents.OnLoadingError(errorBody.string(), statusCode));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        post(UpcomingNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FutureBooking>> call, Throwable t) {
                // A transport failure has no HTTP status, so -1 stands in its place. A failure
                // without a message falls back to FAILED.
                if (t != null && t.getMessage() != null)
                    post(new UpcomingNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else post(UpcomingNetworkEvents.FAILED);
            }
        });
    }
}
