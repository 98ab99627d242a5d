/*
 * Fetches the bookings open for bidding when a start event arrives on the bus. It posts either the
 * list or an error back on the bus, following the same success, HTTP-error and transport-failure
 * pattern as the other handlers. It can also build a three-booking list from bundled raw JSON
 * resources. That builder uses neither the API nor the bus.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.api.BiddingApi;
import com.lannotor.androidApp.driverapp.events.BiddingNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.utils.JSONResourceReader;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBiddingHandler extends GreenBusHandler {

    private BiddingApi mBiddingApi;

    public RetrofitBiddingHandler() {
        if (mBiddingApi == null) {
            mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
        }
    }

    @Subscribe
    public void OnGetBiddingBookingsStart(BiddingNetworkEvents.OnGetBiddingBookingsStart e) {
        // The event's request map is sent as query parameters, with the token read from
        // ApplicationClass.Token.
        final Call<ArrayList<Booking>> bookings = mBiddingApi.getBookingsForBidding("Bearer " + ApplicationClass.Token, e.getRequest());
        bookings.enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if (response.isSuccessful()) {
                    // On 2xx the deserialised list goes out as is.
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsLoaded(response.body()));
                } else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // The error event carries the raw error body text and the HTTP code. If
                        // the body can't be read, GET_BIDDING_BOOKINGS_ERROR is posted and the
                        // exception is logged.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsError(errorBody.string(), code));
                    } catch (Exception ex) {
                        GreenBusProvider.post(BiddingNetworkEvents.GET_BIDDING_BOOKINGS_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                // Transport failures post code -1 with the throwable's message, or the generic
                // constant when there is no message.
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(
                            new BiddingNetworkEvents.OnGetBiddingBookingsError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(BiddingNetworkEvents.GET_BIDDING_BOOKINGS_ERROR);
                }
            }
        });
    }

    /**
     * Parses R.raw.bidding, bidding2 and bidding3 into Booking objects with Gson, in that order.
     * Each call returns a new list of three entries in the same order. Every call builds a fresh
     * reader per resource and reads all three again.
     */
    public ArrayList<Booking> getBookingFromFile() {

        JSONResourceReader reader = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding);
        Booking model = reader.constructUsingGson(Booking.class);

        JSONResourceReader reader1 = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding2);
        Booking model1 = reader1.constructUsingGson(Booking.class);
        JSONResourceReader reader2 = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding3);
        Booking model2 = reader2.constructUsingGson(Booking.class);

        ArrayList<Booking> bookingsList = new ArrayList<>();
        bookingsList.add(model);
        bookingsList.add(model1);
        bookingsList.add(model2);
        return bookingsList;
    }

}
