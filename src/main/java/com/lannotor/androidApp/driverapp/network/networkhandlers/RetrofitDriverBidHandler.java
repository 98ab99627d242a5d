/*
 * Handles two bidding requests raised as bus events: placing a driver's bid on a booking, and
 * checking whether a booking is open to bids. Each subscriber builds a bearer token from
 * ApplicationClass.Token, enqueues the call and posts a done or error event through
 * GreenBusProvider from the Retrofit callback. The bid path carries the booking and bid value from
 * the start event into the done event. The validity path carries the start event's two request
 * values into its done event and its error events, so subscribers can match a reply to what was
 * asked.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.BiddingApi;
import com.lannotor.androidApp.driverapp.events.BiddingNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Booking;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDriverBidHandler extends GreenBusHandler {
    private BiddingApi mBiddingApi;

    public RetrofitDriverBidHandler() {
        if (mBiddingApi == null) {
            mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
        }
    }

    @Subscribe
    public void OnDriverBidStart(BiddingNetworkEvents.OnDriverBidStart event) {
        // Declared final so the anonymous callback can pass them back in OnDriverBidDone once the
        // call completes.
        final Booking booking = event.getRequest1();
        final String bid_value = event.getRequest2();
        String token = "Bearer " + ApplicationClass.Token;

        // event.getRequest() is what gets sent. The Booking and the bid string are used only to
        // build the reply event.
        Call<Void> call = mBiddingApi.bidForBooking(token, event.getRequest());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidDone(response.body(), booking, bid_value));

                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // Server errors pass the body text and the HTTP status. A 400 reply, for
                        // example, gives OnDriverBidError(body text, 400). If reading the body
                        // throws, the ON_DRIVER_BID_ERROR constant is posted.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidError(errorBody.string(), statusCode));
                    } catch (Exception e) {
                        GreenBusProvider.post(BiddingNetworkEvents.ON_DRIVER_BID_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidError(t.getMessage(), -1));
                else GreenBusProvider.post(BiddingNetworkEvents.ON_DRIVER_BID_ERROR);
            }
        });
    }

    @Subscribe
    public void OnCheckBookingValidaityStart(BiddingNetworkEvents.OnCheckBookingValidaityStart event) {
        // The request body is a one-entry map whose BookingId key holds the booking's id.
        Map map = new HashMap<>();
        map.put("BookingId", event.getRequest().id);
        String token = "Bearer " + ApplicationClass.Token;

        Call<JsonObject> call = mBiddingApi.checkIfBookingIsAllowed(token, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        JsonObject jsonObject = response.body();
                        Gson gson = new Gson();
                        // The Gson tree is turned back into JSON text so that org.json can read
                        // OpenToBid. getInt throws when the key is missing or not numeric, and
                        // that case lands in the catch below.
                        JSONObject jObjResponse = new JSONObject(gson.toJson(jsonObject));
                        // 1 posts a done event with true and 0 posts one with false. Any other
                        // value posts no event.
                        if (jObjResponse.getInt("OpenToBid") == 1) {
                            GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityDone(true, event.getRequest(), event.getRequest1()));
                        } else if (jObjResponse.getInt("OpenToBid") == 0) {
                            GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityDone(false, event.getRequest(), event.getRequest1()));
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                        // Parse failures are reported, then posted as a validity error with an
                        // empty message that carries the same booking data a success would.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityError(event.getRequest(), event.getRequest1(), ""));
                    }
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // A non-success status is posted the same way as a parse failure, with an
                        // empty message.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityError(event.getRequest(), event.getRequest1(), ""));

                    } catch (Exception e) {
                        GreenBusProvider.post(BiddingNetworkEvents.CHECK_BOOKING_VALIDAITY_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures post only the constant, with no booking data attached.
                GreenBusProvider.post(BiddingNetworkEvents.CHECK_BOOKING_VALIDAITY_ERROR);
            }
        });
    }
}
