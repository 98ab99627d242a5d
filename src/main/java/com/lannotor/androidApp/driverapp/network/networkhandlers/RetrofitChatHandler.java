/*
 * Handles three chat events from the bus: loading the ForDriver data, sending a new message over a
 * connection id, and loading earlier messages by query parameters. Each request takes its bearer
 * token from getAccessToken() when the event arrives. Each outcome is posted back on the bus as a
 * loaded event, an error event with a message and code (-1 for transport failures), or the shared
 * FAILED constant when no message is available.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.ChatApi;
import com.lannotor.androidApp.driverapp.events.ChatNetworkEvents;
import com.lannotor.androidApp.driverapp.models.ForDriver;
import com.lannotor.androidApp.driverapp.models.Message;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitChatHandler extends GreenBusHandler {

    /**
     * The field is static, so all handler instances share one proxy. The first constructor creates
     * it and later ones reuse it.
     */
    private static ChatApi mChatApi;

    public RetrofitChatHandler() {
        if (mChatApi == null) {
            mChatApi = ApplicationClass.getApi(ChatApi.class);
        }
    }

    @Subscribe
    public void OnForDriverLoadingStart(ChatNetworkEvents.OnForDriverLoadingStart e) {

        // The token comes from getAccessToken(), not ApplicationClass.Token.
        final Call<ForDriver> driverResponse = mChatApi.getForDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), e.getRequest());
        driverResponse.enqueue(new Callback<ForDriver>() {
            @Override
            public void onResponse(Call<ForDriver> call, Response<ForDriver> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoaded(response.body()));
                }
                // If Not Success
                else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // If reading the error body throws, the catch prints the stack trace and
                        // posts FAILED in place of a detailed error.
                        GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingError(errorBody.string(), code));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        GreenBusProvider.post(ChatNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ForDriver> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }

    @Subscribe
    public void OnAddMessageLoadingStart(ChatNetworkEvents.OnAddMessageLoadingStart e) {
        String accessToken = ApplicationClass.getInstance().getAccessToken();
        // newMsg is kept in a final local so both callbacks can reach it. The request map must
        // hold "newMsg" as a Message and "ConnectionId" as a String, or the casts throw before the
        // call is made.
        final Message newMsg = (Message) e.getRequest().get("newMsg");
        final Call<Message> driverResponse = mChatApi.updateNewMessage("Bearer " + accessToken, (Message) e.getRequest().get("newMsg"), (String) e.getRequest().get("ConnectionId"));
        driverResponse.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.isSuccessful()) {
                    // The loaded event carries a two-element list. Index 0 is the Message the
                    // server returned and index 1 is the id of the message that was sent, so
                    // subscribers get both together.
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(response.body());
                    list.add(newMsg.getId());
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageLoaded(list));
                }
                // If Not Success
                else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    // The error event also carries newMsg, so subscribers know which outgoing
                    // message the error belongs to.
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageByParamsError(errorBody.toString(), code, newMsg));
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // With a message, the failure is reported with -1 and newMsg attached. Without
                    // one, only FAILED is posted and newMsg is not included.
                    GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageByParamsError(t.getMessage(), -1, newMsg));
                } else {
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }

    @Subscribe
    public void OnGetMessageByParamsLoadingStart(ChatNetworkEvents.OnGetMessageByParamsLoadingStart e) {
        String accessToken = ApplicationClass.getInstance().getAccessToken();
        // The request map from the event becomes the query for earlier messages.
        final Call<List<Message>> messageListResponse = mChatApi.getPreviousMessages("Bearer " + accessToken, e.getRequest());
        messageListResponse.enqueue(new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
                if (response.isSuccessful()) {
                    // The list returned by the server is posted as received.
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoaded(response.body()));
                }
                // If Not Success
                else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsError(errorBody.toString(), code));
                }
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // Transport failures use code -1. When the throwable has no message, the
                    // shared FAILED constant is posted instead.
                    GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ChatNetworkEvents.FAILED);
                }
            }
        });
    }

}
