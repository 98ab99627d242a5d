/*
 * Handles event-bus requests that change the driver's duty status (online, on break, offline) and
 * that register or unregister the push-device token. Each subscriber calls DriverApi or DeviceApi
 * with the current access token and posts a Done or Error event when the call ends. The status
 * calls also write shared state in ApplicationClass.mobileState: going online stores the returned
 * shift and sets driverStatus to "Available", a break sets "OnBreak", and going offline sets
 * "Offline" and clears the shift. Each of these writes happens before the Done event is posted.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import android.util.Log;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.api.DeviceApi;
import com.lannotor.androidApp.driverapp.api.DriverApi;
import com.lannotor.androidApp.driverapp.events.LoginNetworkEvents;
import com.lannotor.androidApp.driverapp.models.CurrentShift;
import com.lannotor.androidApp.driverapp.models.Device;
import com.lannotor.androidApp.driverapp.models.LoginError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitStatusHandler  extends GreenBusHandler{
    /**
     * Both API proxies are obtained once per handler and shared by its subscribers.
     */
    private DriverApi mDriverApi = ApplicationClass.getApi(DriverApi.class);
    private DeviceApi mDeviceApi = ApplicationClass.getApi(DeviceApi.class);

    @Subscribe
    public void OnOnlineUpdateStart(final LoginNetworkEvents.OnOnlineUpdateStart event) {

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.goOnline("Bearer " + accessToken).enqueue(new Callback<CurrentShift>() {
            @Override
            public void onResponse(Call<CurrentShift> call, Response<CurrentShift> response) {
                // Retrofit gives a null body for any non-2xx reply, so this test in effect means
                // "unsuccessful". A 2xx reply with a null body falls to the else branch.
                if (!response.isSuccessful() && (response.body() == null)) {
                    try {

                        String errorBody  = response.errorBody().string();
                        Gson gson = new Gson();
                        MediaType contentType  = response.errorBody().contentType();
                        // Only the server's Message is forwarded, with -1 as the code. If the body
                        // cannot be read or parsed, a generic error is posted.
                        LoginError loginError = gson.fromJson(errorBody, LoginError.class);

                        // An empty error body makes fromJson return null, so this dereference
                        // throws and the catch posts the generic text.
                        String msg = loginError.Message;
                        post(new LoginNetworkEvents.OnOnlineUpdateError(msg, -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull", -1));
                    }
                } else {

                    // serializeNulls keeps null fields in the JSON, so the log below shows which
                    // shift fields came back missing.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String jason = gson.toJson(response.body());

                    try {
                        // A success without a usable shift start is treated as an error and leaves
                        // mobileState unchanged. A 2xx with no body at all throws here and reaches
                        // the same error through the catch.
                        if(  response.body().getShiftStart() == null || response.body().getShiftStart().equals("") ) {
                            Log.e("Shift Null Error", jason);
                            post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull", -1));
                        } else {
                            // State is written only when the shift has a start time, and before
                            // the Done event is posted.
                            ApplicationClass.mobileState.setCurrentShift(response.body());
                            ApplicationClass.mobileState.driver.driverStatus = "Available";
                            post(new LoginNetworkEvents.OnOnlineUpdateDone(response.body()));
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                        post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull", -1));
                    }

                }
            }

            @Override
            public void onFailure(Call<CurrentShift> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnOnlineUpdateError(t.getMessage(), -1));
                } else {
                    post(LoginNetworkEvents.ONLINE_UPDATE_FAILED);
                }
            }
        });

    }

    @Subscribe
    public void OnBreakUpdateStart(final LoginNetworkEvents.OnBreakUpdateStart event) {

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.goOnBreak("Bearer " + accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful() && (response.body() == null)) {
                    try {
                        post(new LoginNetworkEvents.OnBreakUpdateError("api call not sucessfull", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A break reply is not parsed or checked: any reply that reaches this branch
                    // sets the status and posts the body as it came back.
                    ApplicationClass.mobileState.driver.driverStatus = "OnBreak";
                    post(new LoginNetworkEvents.OnBreakUpdateDone(response.body()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnBreakUpdateError(t.getMessage(), -1));
                } else {
                    post(LoginNetworkEvents.ONBREAK_UPDATE_FAILED);
                }
            }
        });

    }

    @Subscribe
    public void OnOfflineUpdateStart(final LoginNetworkEvents.OnOfflineUpdateStart event) {

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDriverApi.goOffline("Bearer " + accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful() && (response.body() == null)) {
                    try{
                        // The error event is posted only if reading the error body succeeds; if
                        // that read throws, the exception is only printed and no offline result is
                        // posted.
                        Timber.e(response.errorBody().string());
                        post(new LoginNetworkEvents.OnOfflineUpdateError("api call not sucessfull", -1));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    ApplicationClass.mobileState.driver.driverStatus = "Offline";
                    ApplicationClass.mobileState.currentShift = null;
                    post(new LoginNetworkEvents.OnOfflineUpdateDone(response.body()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnOfflineUpdateError(t.getMessage(), -1));
                } else {
                    post(LoginNetworkEvents.OFFLINE_UPDATE_FAILED);
                }
            }
        });

    }

    @Subscribe
    public void OnRegisterDeviceToken(LoginNetworkEvents.OnRegisterDeviceStart event) {

        // mobileState.driver has to be set before this runs, because its id is read without a
        // check. The token to register comes from the event.
        Device device = new Device();
        device.DriverId = ApplicationClass.mobileState.driver.id;
        device.Name = "Android Phone";
        device.Type = "ANDROID";
        device.Token = event.getRequest();

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDeviceApi.registerDevice("Bearer " + accessToken, device).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                // Every HTTP reply posts the Done event, error statuses included, and for a
                // non-2xx reply Retrofit gives a null body, so the event then carries null.
                post(new LoginNetworkEvents.OnRegiterDeviceDone(response.body()));
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                if( t != null && t.getMessage() != null ) {
                    post(new LoginNetworkEvents.OnRegisterDeviceError(t.getMessage(), -1));
                } else {
                    post(LoginNetworkEvents.REGISTER_DEVICE_ERROR);
                }
            }
        });

    }

    @Subscribe
    public void OnUnRegisterDeviceStart(LoginNetworkEvents.OnUnRegisterDeviceStart event) {

        final String accessToken = ApplicationClass.getInstance().getAccessToken();
        mDeviceApi.unregisterDevice("Bearer " + accessToken).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if( response.isSuccessful()) {
                    // The call returns Void, so the Done event carries null.
                    post(new LoginNetworkEvents.OnUnRegiterDeviceDone(response.body()));
                } else {
                    try {
                        // Non-2xx replies get a fixed message with -1 instead of the HTTP status.
                        post(new LoginNetworkEvents.OnUnRegisterDeviceError("api call not sucessfull", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                if( t != null && t.getMessage() != null ) {
                    post(new LoginNetworkEvents.OnUnRegisterDeviceError(t.getMessage(), -1));
                } else {
                    post(LoginNetworkEvents.UNREGISTER_DEVICE_ERROR);
                }
            }
        });

    }
}
