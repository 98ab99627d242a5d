/*
 * Subscribes on the event bus to profile requests (email change, current-vehicle change, password
 * change and vehicle list) and turns each into a DriverApi call authorized with the app's access
 * token. Each subscriber reads its inputs by key from the start event's request and, when the call
 * ends, posts a result event. That event is a Done event with the response body, an error event
 * with the server's error text and HTTP status (or -1 for a transport failure), or a fixed failure
 * constant when no message is available.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.DriverApi;
import com.lannotor.androidApp.driverapp.events.ProfileNetworkEvent;
import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.Vehicle;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitProfileHandler extends GreenBusHandler {
    /**
     * Obtained once, when the handler is constructed, and shared by every subscriber.
     */
    private DriverApi mDriverApi = ApplicationClass.getApi(DriverApi.class);

    /**
     * The request's "email" value is the new address, and "Id" selects the driver to patch.
     */
    @Subscribe
    public void onProfileEmailChangeStart(ProfileNetworkEvent.OnProfileEmailChangeStart event) {

        final String newEmail = event.getRequest().get("email");

        // Without an "email" value no call is made and no result event is posted.
        if( newEmail != null ) {
            JsonObject data = new JsonObject();
            // The body holds only Email; the driver Id goes in the call's separate id argument.
            data.addProperty("Email", newEmail);

            // The token is read when the event arrives, not when the handler is built.
            final String accessToken = ApplicationClass.getInstance().getAccessToken();
            mDriverApi.patchDriver("Bearer " + accessToken, (event.getRequest().get("Id")), data).enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvent.OnProfileEmailUpdateDone(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();

                    try {
                        // Posts the raw error body text with the HTTP status, for example a 409
                        // with its JSON text. Reading that body is the step that can throw, and
                        // then the FAILED constant is posted instead.
                        post(new ProfileNetworkEvent.OnProfileEmailUpdateError(errorBody.string(), statusCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ProfileNetworkEvent.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // -1 marks a failure that has no HTTP status, such as a timeout, so
                    // subscribers can tell it apart from a server reply.
                    post(new ProfileNetworkEvent.OnProfileEmailUpdateError(t.getMessage(), -1));
                } else {
                    post(ProfileNetworkEvent.FAILED);
                }
            }
        });

    }
    }

    @Subscribe
    public void onProfileVehicleUpdateStart(ProfileNetworkEvent.OnProfileVehicleUpdateStart event) {

        // Starts empty, so when "vehicleID" is missing the request is still sent, with {} as its
        // body.
        JsonObject data = new JsonObject();


        final String vehicleId = event.getRequest().get("vehicleID");

        if( vehicleId != null ) {
            data.addProperty("CurrentVehicleId", event.getRequest().get("vehicleID"));

            // Id is sent both in the body and as the call's driver-id argument.
            data.addProperty("Id", (event.getRequest().get("Id")));
        }

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.patchDriver("Bearer " + accessToken, (event.getRequest().get("Id")), data).enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                if( response.isSuccessful()) {
                    post(new ProfileNetworkEvent.OnProfileVehicleUpdateDone(response.body()));
                } else {
                    int statusCode  = response.code();
                    ResponseBody errorBody = response.errorBody();

                    try {
                        // Errors here are posted as OnProfileVehicleIDUpdateError, so listeners
                        // must subscribe to that class and not to a vehicle-update error type.
                        post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(errorBody.string(),statusCode ));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ProfileNetworkEvent.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                if( t != null && t.getMessage() != null ) {
                    post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(t.getMessage(), -1));
                } else {
                    post(ProfileNetworkEvent.FAILED);
                }
            }
        });

    }

    @Subscribe
    public void onProfilePasswordUpdateStart(ProfileNetworkEvent.OnProfilePasswordUpdateStart event) {

        JsonObject data = new JsonObject();

        // The password values are sent unchanged. The server checks the current one and compares
        // the new one with its confirmation.
        data.addProperty("OldPassword", event.getRequest().get("OldPassword"));
        data.addProperty("NewPassword", event.getRequest().get("NewPassword"));
        data.addProperty("ConfirmPassword", event.getRequest().get("ConfirmPassword"));
        // The four values are copied without checks and sent with updatePassword, which takes no
        // separate driver-id argument.
        data.addProperty("Id", (event.getRequest().get("Id")));

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.updatePassword("Bearer " + accessToken, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if( response.isSuccessful()) {

                    // The call returns Void, so the Done event carries null instead of a body.
                    post(new ProfileNetworkEvent.OnProfilePassowordUpdateDone(null));
                } else {
                    int statusCode  = response.code();
                    ResponseBody errorBody = response.errorBody();

                    try {
                        post(new ProfileNetworkEvent.OnProfilePasswordUpdateError(errorBody.string(),statusCode ));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(ProfileNetworkEvent.FAILED);
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if( t != null && t.getMessage() != null ) {
                    post(new ProfileNetworkEvent.OnProfilePasswordUpdateError( t.getMessage(), -1));
                } else {
                    post(ProfileNetworkEvent.FAILED);
                }
            }
        });

    }


    /**
     * Uses no data from the event; only its arrival starts the request.
     */
    @Subscribe
    public void OnGetVehiclesStart(ProfileNetworkEvent.OnGetVehiclesStart event) {
        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.getVehicles("Bearer " + accessToken).enqueue(new Callback<ArrayList<Vehicle>>() {
            @Override
            public void onResponse(Call<ArrayList<Vehicle>> call, Response<ArrayList<Vehicle>> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvent.OnGetVehicleDone(response.body()));

                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();

                    try {
                        // Unlike the other subscribers, this one falls back to GET_VEHICLES_ERROR
                        // instead of FAILED, both for an unreadable error body and for a transport
                        // failure without a message.
                        post(new ProfileNetworkEvent.OnGetVehiclesError(errorBody.string(), statusCode));
                    } catch (Exception e) {
                        post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Vehicle>> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    post(new ProfileNetworkEvent.OnGetVehiclesError(t.getMessage(), -1));
                } else {
                    post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
                }
            }
        });
    }
}
