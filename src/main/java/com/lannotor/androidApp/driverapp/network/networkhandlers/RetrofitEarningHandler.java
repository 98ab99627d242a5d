/*
 * Loads a driver's payment list, and the earning details behind it, when the matching start events
 * arrive on the bus. Both subscribers follow one shape: a bearer token from the application's
 * access token, request data taken from the event, an enqueued Retrofit call, and one result event
 * posted from the callback. Successes carry the parsed list. HTTP errors carry the error body text
 * and status, and transport failures carry the message with -1. FAILED is the fallback for both
 * request kinds.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.EarningsApi;
import com.lannotor.androidApp.driverapp.events.EarningNetworkEvents;
import com.lannotor.androidApp.driverapp.models.DriverPayment;
import com.lannotor.androidApp.driverapp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitEarningHandler extends GreenBusHandler {

    /**
     * Created in the constructor and shared by both subscribers.
     */
    private EarningsApi mEarningsApi;

    public RetrofitEarningHandler(){
        mEarningsApi = ApplicationClass.getApi(EarningsApi.class);
    }

    @Subscribe
    public void onLoadingStart(final EarningNetworkEvents.OnLoadingStart event) {

        // The header value is rebuilt for each event from the current access token.
        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        Call<ArrayList<DriverPayment>> call = mEarningsApi.getDriverPayments(accessToken,
                event.getRequest());
        call.enqueue(new Callback<ArrayList<DriverPayment>>() {
            @Override
            public void onResponse(Call<ArrayList<DriverPayment>> call,
                                   Response<ArrayList<DriverPayment>> response) {
                if (response.isSuccessful()) {
                    post(new EarningNetworkEvents.OnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try{
                        // A 404 reply, for example, posts OnLoadingError(body text, 404). If
                        // reading the body throws, the stack trace is printed and then FAILED is
                        // posted.
                        post(new EarningNetworkEvents.OnLoadingError(errorBody.string(), statusCode));
                    }catch(Exception e){
                        e.printStackTrace();
                        post(EarningNetworkEvents.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<DriverPayment>> call, Throwable t) {
                // -1 stands for "no HTTP status". A null throwable or a null message falls back to
                // FAILED.
                if (t != null && t.getMessage() != null)
                    post(new EarningNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else post(EarningNetworkEvents.FAILED);
            }
        });
    }

    @Subscribe
    public void onEarningDetailLoadingStart(final EarningNetworkEvents.OnEarningDetailLoadingStart event) {

        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        Call<ArrayList<EarningDetail>> call = mEarningsApi.getDriverEarningDetails(accessToken,
                event.getRequest());
        call.enqueue(new Callback<ArrayList<EarningDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<EarningDetail>> call,
                                   Response<ArrayList<EarningDetail>> response) {
                if (response.isSuccessful()) {
                    // Success here goes through GreenBusProvider.post, while the error events in
                    // this method use the inherited post.
                    GreenBusProvider.post(new EarningNetworkEvents.OnEarningDetailLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try{
                        post(new EarningNetworkEvents.OnEarningDetailLoadingError(errorBody.string(), statusCode));
                    }catch(Exception e){
                        e.printStackTrace();
                        // This is the same FAILED constant the payment-list path posts, so a
                        // subscriber to it can't tell which of the two requests failed.
                        post(EarningNetworkEvents.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<EarningDetail>> call, Throwable t) {
                // Same mapping as the payment-list failure, but with the detail error event type.
                if (t != null && t.getMessage() != null)
                    post(new EarningNetworkEvents.OnEarningDetailLoadingError(t.getMessage(), -1));
                else post(EarningNetworkEvents.FAILED);
            }
        });
    }
}
