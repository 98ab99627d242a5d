/*
 * Fetches dashboard statistics when an OnLoadingStart event arrives on the bus, and answers with a
 * result event. The request carries a bearer token and the event's request data, and Retrofit
 * calls back once. A successful response posts OnLoaded with the parsed stats. An HTTP error posts
 * OnLoadingError with the error body text and the status. A transport failure posts OnLoadingError
 * with code -1, or the FAILED constant.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.DashboardApi;
import com.lannotor.androidApp.driverapp.events.DashboardNetworkEvents;
import com.lannotor.androidApp.driverapp.models.DashboardStats;


import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDashboardHandler extends GreenBusHandler {

    /**
     * Built once in the constructor and reused for every request this handler sends.
     */
    private DashboardApi mDashboard;

    public RetrofitDashboardHandler() {
        mDashboard = ApplicationClass.getApi(DashboardApi.class);
    }

    @Subscribe
    public void onLoadingStart(final DashboardNetworkEvents.OnLoadingStart event) {

        // The token is read again for each event, so a changed access token applies from the next
        // request on.
        String accessToken = "Bearer " + ApplicationClass.getInstance()
                .getAccessToken();
        Call<DashboardStats> call = mDashboard.getDashboardStats(accessToken,
                event.getRequest());
        call.enqueue(new Callback<DashboardStats>() {
            @Override
            public void onResponse(Call<DashboardStats> call,
                                   Response<DashboardStats> response) {
                if (response.isSuccessful()) {
                    post(new DashboardNetworkEvents.OnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // A 401 reply, for example, posts OnLoadingError(body text, 401). If
                        // reading the body throws, the stack trace is printed and FAILED is posted
                        // instead.
                        post(new DashboardNetworkEvents.OnLoadingError(errorBody.string(), statusCode));
                    }catch(Exception exception){
                        exception.printStackTrace();
                        post(DashboardNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardStats> call, Throwable t) {
                // -1 marks a failure that has no HTTP status. A null throwable or a throwable with
                // no message falls back to FAILED.
                if (t != null && t.getMessage() != null)
                    post(new DashboardNetworkEvents.OnLoadingError(t.getMessage(), -1));
                else post(DashboardNetworkEvents.FAILED);
            }
        });
    }
}
