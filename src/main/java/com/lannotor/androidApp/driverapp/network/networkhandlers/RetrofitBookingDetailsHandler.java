/*
 * Loads one booking's details from the history API when onBookingDetailLoadingStart arrives.
 * Results go out through the handler's inherited post method rather than GreenBusProvider. The
 * bearer token comes from getAccessToken(). A 2xx posts the Booking, other statuses post the error
 * text with the HTTP code, and transport failures post code -1 or the BOOKING_DETAIL_ERROR
 * constant.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.HistoryApi;
import com.lannotor.androidApp.driverapp.events.HistoryNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBookingDetailsHandler extends GreenBusHandler {

    private HistoryApi mHistory;

    public RetrofitBookingDetailsHandler() {
        // Each new handler instance asks ApplicationClass for its own HistoryApi.
        mHistory = ApplicationClass.getApi(HistoryApi.class);
    }

    @Subscribe
    public void onBookingDetailLoadingStart(HistoryNetworkEvents.onBookingDetailLoadingStart e) {
        // The event's request is passed straight through as the lookup argument.
        final Call<Booking> bookingDetailResponse = mHistory.getBookingDetails("Bearer " + ApplicationClass.getInstance().getAccessToken(), e.getRequest());
        bookingDetailResponse.enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                if (response.isSuccessful()) {
                    Booking booking = response.body();
                    // The class name qualifies post because the code sits inside the anonymous
                    // Callback, and post belongs to the enclosing GreenBusHandler.
                    RetrofitBookingDetailsHandler.this.post(new HistoryNetworkEvents.OnBookingDetailLoaded(booking));
                }
                // If Not Success
                else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        RetrofitBookingDetailsHandler.this.post(new HistoryNetworkEvents.OnBookingDetailError(errorBody.string(), code));
                    } catch (Exception ex) {
                        // An unreadable error body is only printed to the stack trace, not passed
                        // to handleException. Then the generic constant is posted.
                        ex.printStackTrace();
                        RetrofitBookingDetailsHandler.this.post(HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    RetrofitBookingDetailsHandler.this.post(new HistoryNetworkEvents.OnBookingDetailError(t.getMessage(), -1));
                } else {
                    RetrofitBookingDetailsHandler.this.post(HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
                }
            }
        });

    }
}
