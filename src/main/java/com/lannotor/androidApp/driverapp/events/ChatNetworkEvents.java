/*
 * Defines event types for chat requests: loading a ForDriver record, adding a message and fetching
 * messages by query params. Start events carry the request params, loaded events carry the parsed
 * result, and error events carry a message and a code.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.ForDriver;
import com.lannotor.androidApp.driverapp.models.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatNetworkEvents extends BaseNetworkEvent {


    /**
     * The shared fallback is an instance of the dashboard error class, not a chat class. Code that
     * matches on error type therefore sees it as a DashboardNetworkEvents.OnLoadingError, carrying
     * the placeholder message and code -1.
     */
    public static final DashboardNetworkEvents.OnLoadingError FAILED = new DashboardNetworkEvents.OnLoadingError("UNHANDLED_MSG", -1);


    public static class OnForDriverLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnForDriverLoadingStart(Map<String,String> params){
            super(params);
        }
    }
 public static class OnForDriverLoaded extends BaseNetworkEvent.OnDone<ForDriver> {
        public OnForDriverLoaded(ForDriver driver){
            super(driver);
        }
    }

    public static class OnForDriverLoadingError extends BaseNetworkEvent.OnFailed {
        public OnForDriverLoadingError(String message, int code){
            super(message,code);
        }
    }
    /**
     * Map values are typed Object, so values other than strings can be sent with a new message.
     */
    public static class OnAddMessageLoadingStart extends BaseNetworkEvent.OnStart<Map<String,Object>>{
        public OnAddMessageLoadingStart(Map<String,Object> params){
            super(params);
        }
    }
    /**
     * The result list is untyped, so a consumer must cast each element.
     */
    public static class OnAddMessageLoaded extends BaseNetworkEvent.OnDone<ArrayList<Object>> {
        public OnAddMessageLoaded(ArrayList<Object> result){
            super(result);
        }
    }
    public static class OnGetMessageByParamsLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnGetMessageByParamsLoadingStart(Map<String,String> params){
            super(params);
        }
    }
  public static class OnGetMessageByParamsLoaded extends BaseNetworkEvent.OnDone<List<Message>> {
        public OnGetMessageByParamsLoaded(List<Message> messages){
            super(messages);
        }
    }
    public static class OnGetMessageByParamsError extends BaseNetworkEvent.OnFailed {
        public OnGetMessageByParamsError(String message, int code){
            super(message,code);
        }
    }
    /**
     * Besides the message and code, this error keeps the Message that failed to be added, which a
     * handler can get back through getmFailedMessage. It is null if null was passed in.
     */
    public static class OnAddMessageByParamsError extends BaseNetworkEvent.OnFailed {

        Message mFailedMessage;
        public Message getmFailedMessage() {
            return mFailedMessage;
        }
        public OnAddMessageByParamsError(String message, int code, Message failedMessage){
            super(message,code);
            mFailedMessage =failedMessage;
        }
    }
}
