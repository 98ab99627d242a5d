/*
 * Sends four payment-card requests to PaymentCardsApi: add, list, delete and make default. It
 * reports each outcome to the one viewInteract listener given at construction. Every method builds
 * its call with a "Bearer " header from ApplicationClass.Token and enqueues it. The callback then
 * turns the success, HTTP error or transport failure into a String or a card list for the matching
 * process method. The API proxy and the listener are the only state, and all four methods share
 * it; the callbacks call the listener with no null check, so it has to be non-null.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import android.util.Log;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.api.PaymentCardsApi;
import com.lannotor.androidApp.driverapp.models.AddCard;
import com.lannotor.androidApp.driverapp.models.PaymentCard;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitPaymentCardsHandler {

    private PaymentCardsApi paymentCardsApi;

    /**
     * Listener side of the handler, with one method per operation. Each String method gets either
     * a fixed success text or an error text built from the server reply or from the thrown
     * failure.
     */
    public interface viewInteract{
        void processAddCardResponse(String msg);
        void processgetSavedCardsResponse(ArrayList<PaymentCard> msgs);
        void processDeleteCardResponse(String msg);
        void processDefaultCardResponse(String msg);
    }

    /**
     * Set by the constructor and read by every callback below.
     */
    viewInteract viewInteract;
    public RetrofitPaymentCardsHandler(RetrofitPaymentCardsHandler.viewInteract viewInt){
        // paymentCardsApi is an instance field with no initializer, so it is always null at this
        // point and both assignments always run.
        if (paymentCardsApi == null) {
            paymentCardsApi = ApplicationClass.getApi(PaymentCardsApi.class);
            viewInteract = viewInt;
        }
    }

    public void addNewCard(PaymentCard paymentCard){
        try {
            // The token is read from ApplicationClass.Token each time a call is built, so a token
            // changed later is used by the next call. The card is passed along with the content
            // type.
            Call<JSONObject> call = paymentCardsApi.addNewCard("Bearer " + ApplicationClass.Token,
                    "application/json",paymentCard
            );


            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    Log.i("addNewCard response:",response.toString());
                    // Any 2xx status counts as success and the JSON body is not read; the view
                    // only gets a fixed confirmation.
                    if (response.isSuccessful()){
                        viewInteract.processAddCardResponse("Card added successfully");
                    }else {
                        int statusCode = response.code();
                        Gson gson = new Gson();
                        try {
                            // An OkHttp error body can be read only once. An empty body makes Gson
                            // return null, which selects the generic message below, as does a body
                            // without a Message or one that is not JSON.
                            AddCard addCard = gson.fromJson(response.errorBody().string(), AddCard.class);
                            // Example: a 400 whose body is {"Message":"Card declined"} passes that
                            // text to the view, while {"Error":"x"} parses but leaves Message
                            // null, so the fixed fallback text is sent.
                            if (addCard != null && addCard.Message != null) {
                                Log.i("error ",addCard.Message);
                                viewInteract.processAddCardResponse(addCard.Message);
                            } else {
                                viewInteract.processAddCardResponse("Could not add card..please check card details and try again");
                            }
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                            e.printStackTrace();
                            viewInteract.processAddCardResponse("Could not add card..please check card details and try again");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Timber.log(Log.ERROR, t);
                    // A transport failure such as a timeout shows the throwable's own message to
                    // the user; only a throwable without a message gets the fixed retry text.
                    if (t != null && t.getMessage() != null) {
                        t.getStackTrace();
                        viewInteract.processAddCardResponse(t.getMessage());
                    }else {
                        viewInteract.processAddCardResponse("Failed to add card...please try again later");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void getSavedCards(){
        try {
            Call<ArrayList<PaymentCard>> call = paymentCardsApi.getSavedCards("Bearer " + ApplicationClass.Token,
                    "application/json"
            );


            call.enqueue(new Callback<ArrayList<PaymentCard>>() {
                @Override
                public void onResponse(Call<ArrayList<PaymentCard>> call, Response<ArrayList<PaymentCard>> response) {
                    // Logs the parsed list, or "null" when there is none, before the status is
                    // checked.
                    Log.i("getSavedCards response:",String.valueOf(response.body()));
                    // Only a successful response reaches the listener, and the list may be null,
                    // for example on a 204. Non-2xx replies and transport failures are logged or
                    // reported but give no listener callback.
                    if (response.isSuccessful()){
                        viewInteract.processgetSavedCardsResponse(response.body());
                    }else {
                        int statusCode = response.code();
                        Gson gson = new Gson();
                        try {
                            AddCard addCard = gson.fromJson(response.errorBody().string(), AddCard.class);
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<PaymentCard>> call, Throwable t) {
                    Timber.log(Log.ERROR, t);
                    if (t != null && t.getMessage() != null) {
                        t.getStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void deleteCard(String cardId){
        try {

            // The card id is sent as a one-entry map under the key "cardId". Unlike addNewCard, no
            // content-type argument is passed.
            Map map = new HashMap();
            map.put("cardId",cardId);
            Call<Void> call = paymentCardsApi.deleteCard("Bearer " + ApplicationClass.Token,
                    map
            );


            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.i("deleteCard response:",response.toString());
                    // The response is Void, so success is judged by status alone and the view gets
                    // a fixed confirmation text.
                    if (response.isSuccessful()){
                        viewInteract.processDeleteCardResponse("Your Card is now Deleted");
                    }else {
                        int statusCode = response.code();
                        Gson gson = new Gson();
                        try {
                            AddCard addCard = gson.fromJson(response.errorBody().string(), AddCard.class);
                            // Whatever the parse returns, the view receives "Error:" followed by
                            // the response's string form, which holds the status code and URL; for
                            // example, a 404 yields text containing code=404.
                            if (addCard != null) {
                                viewInteract.processDeleteCardResponse("Error:"+response.toString());
                            } else {
                                viewInteract.processDeleteCardResponse("Error:"+response.toString());
                            }
                        } catch (Exception e) {
                            // A failed read or parse is reported, and the view still gets the
                            // response text, here prefixed "Error" without the colon.
                            ApplicationClass.handleException(e);
                            e.printStackTrace();
                            viewInteract.processDeleteCardResponse("Error"+response.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Timber.log(Log.ERROR, t);
                    // Transport failures reach the view as "Failure:" plus the throwable's
                    // message, or as plain "Failure" when it has none.
                    if (t != null && t.getMessage() != null) {
                        t.getStackTrace();
                        viewInteract.processDeleteCardResponse("Failure:"+t.getMessage());
                    }else {
                        viewInteract.processDeleteCardResponse("Failure");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Uses the same request shape and message scheme as deleteCard, but calls makeDefault and
     * reports through processDefaultCardResponse.
     */
    public void makeDefaultCard(String cardId){
        try {
            Map map = new HashMap();
            map.put("cardId",cardId);
            Call<Void> call = paymentCardsApi.makeDefault("Bearer " + ApplicationClass.Token,
                    map
            );


            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.i("makeDefault response:",response.toString());
                    if (response.isSuccessful()){
                        viewInteract.processDefaultCardResponse("Your Card is Default Now");
                    }else {
                        int statusCode = response.code();
                        Gson gson = new Gson();
                        try {
                            AddCard addCard = gson.fromJson(response.errorBody().string(), AddCard.class);
                            if (addCard != null) {
                                viewInteract.processDefaultCardResponse("Error:"+response.toString());
                            } else {
                                viewInteract.processDefaultCardResponse("Error:"+response.toString());
                            }
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                            e.printStackTrace();
                            viewInteract.processDefaultCardResponse("Error"+response.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Timber.log(Log.ERROR, t);
                    if (t != null && t.getMessage() != null) {
                        t.getStackTrace();
                        viewInteract.processDefaultCardResponse("Failure:"+t.getMessage());
                    }else {
                        viewInteract.processDefaultCardResponse("Failure");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }




}
