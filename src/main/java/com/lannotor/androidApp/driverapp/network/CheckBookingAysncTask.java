/*
 * Asks the bidding API whether a booking is open to bids and reports the answer through
 * CheckBookingListner. doInBackground just enqueues the call and returns null, so the answer
 * arrives later in the Retrofit callback. A 2xx body is converted to org.json and its integer
 * "OpenToBid" field is mapped to isBookingAllowed. Parse errors, non-2xx statuses and transport
 * failures all end in setBiddingCheckedFailed.
 */
package com.lannotor.androidApp.driverapp.network;

import android.os.AsyncTask;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.api.BiddingApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckBookingAysncTask extends AsyncTask<Void, Void, Void> {


    private Map<String, String> queryParameter;
    private CheckBookingListner checkBookingListner;

    public CheckBookingAysncTask(Map<String, String> queryParameter, CheckBookingListner checkBookingListner) {
        this.queryParameter = queryParameter;
        this.checkBookingListner = checkBookingListner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BiddingApi api = ApplicationClass.getApi(BiddingApi.class);

        // The bearer token is read from ApplicationClass.Token at the moment doInBackground runs.
        // The query map is passed through as given.
        Call<JsonObject> checkIfBookingIsAllowed = api.checkIfBookingIsAllowed("Bearer " + ApplicationClass.Token, queryParameter);
        checkIfBookingIsAllowed.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status is reported as a failed check.
                if (response.isSuccessful()) {
                    try {
                        JsonObject bodyJson = response.body();
                        Gson gson = new Gson();
                        // Re-serialising the Gson tree lets org.json's getInt read the flag. A
                        // null body becomes the string "null", which fails to parse and goes to
                        // the catch.
                        JSONObject jsonObject = new JSONObject(gson.toJson(bodyJson));
                        // A value of 1 gives true and 0 gives false. Any other integer matches
                        // neither branch, so that response calls no listener method. A missing or
                        // non-integer field throws instead.
                        if (jsonObject.getInt("OpenToBid") == 1) {
                            checkBookingListner.isBookingAllowed(true);
                        } else if (jsonObject.getInt("OpenToBid") == 0) {
                            checkBookingListner.isBookingAllowed(false);
                        }
                    } catch (Exception e) {
                        // The exception goes to handleException before the listener is told the
                        // check failed.
                        ApplicationClass.handleException(e);
                        checkBookingListner.setBiddingCheckedFailed();
                    }

                } else {
                    checkBookingListner.setBiddingCheckedFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                checkBookingListner.setBiddingCheckedFailed();
            }
        });
        return null;
    }

    public interface CheckBookingListner {
        void isBookingAllowed(boolean isbooking);

        void setBiddingCheckedFailed();
    }
}
