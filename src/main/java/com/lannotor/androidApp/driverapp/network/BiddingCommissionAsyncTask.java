/*
 * Fetches a bidding amount for a booking from the bidding API and reports it to a listener.
 * doInBackground only builds and enqueues the Retrofit call, so it returns null at once and the
 * listener hears the outcome later, from the Retrofit callback. A 2xx body with a numeric "Amount"
 * field reaches onBiddingAmountSuccess. A non-2xx status, a transport failure, or a body whose
 * "Amount" cannot be read reaches onBiddingAmountFailed.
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

public class BiddingCommissionAsyncTask extends AsyncTask<Void, Void, Void> {


    /**
     * Gets one callback per completed call. It gets none if setting up the call throws before
     * enqueue.
     */
    private OnBiddingAmountFetched listener;
    private Map<String, String> queryParams;

    public BiddingCommissionAsyncTask(OnBiddingAmountFetched listener, Map<String, String> queryParams) {
        this.listener = listener;
        this.queryParams = queryParams;

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            BiddingApi api = ApplicationClass.getApi(BiddingApi.class);
            // ApplicationClass.Token is read when the call is built, not when the task is created.
            // The query map is forwarded unchanged.
            Call<JsonObject> amountForBooking = api.getAmountForBooking("Bearer " + ApplicationClass.Token, queryParams);
            amountForBooking.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JsonObject bodyJson = response.body();
                            Gson gson = new Gson();
                            // The Gson tree is written back out and reparsed as org.json so that
                            // getDouble can be used. Gson turns a null body into "null", which
                            // JSONObject rejects. That, and a missing or non-numeric "Amount",
                            // throws into the catch below and reports failure.
                            JSONObject jsonObject = new JSONObject(gson.toJson(bodyJson));
                            listener.onBiddingAmountSuccess(jsonObject.getDouble("Amount"));
                        } catch (Exception e) {
                            listener.onBiddingAmountFailed();
                        }
                    } else {
                        response.code();
                        response.errorBody();
                        listener.onBiddingAmountFailed();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    listener.onBiddingAmountFailed();
                }
            });

        } catch (Exception e) {
            // Errors from getApi or from building the call are only logged, and the listener is
            // never told.
            ApplicationClass.sendLogs(e);
        }
        return null;
    }


    public interface OnBiddingAmountFetched {
        void onBiddingAmountSuccess(Double amount);

        void onBiddingAmountFailed();
    }

}
