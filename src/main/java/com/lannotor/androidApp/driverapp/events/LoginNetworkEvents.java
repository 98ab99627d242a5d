/*
 * Defines events for driver session requests: login, switching to offline, online or break status,
 * and registering or unregistering the device. Each request has a start, a done and an error
 * event, plus a shared fallback error with the placeholder message and code -1. Login takes string
 * params, device registration takes a token string, and the status changes and unregistering take
 * Void. Results differ: login gives a LoginSuccess, going online a CurrentShift, offline and break
 * a String, registration a Device and unregistering nothing.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.CurrentShift;
import com.lannotor.androidApp.driverapp.models.Device;
import com.lannotor.androidApp.driverapp.models.LoginSuccess;

import java.util.Map;

public class LoginNetworkEvents extends BaseNetworkEvent {

    /**
     * Each of the six requests has its own fallback constant of its own error type, so a handler
     * matching one error type only matches that request's fallback. FAILED belongs to login.
     */
    public static final OnLoginSucessError FAILED = new OnLoginSucessError("UNHANDLED_MSG", -1);
    public static final OnOfflineUpdateError OFFLINE_UPDATE_FAILED = new OnOfflineUpdateError("UNHANDLED_MSG", -1);
    public static final OnBreakUpdateError ONBREAK_UPDATE_FAILED = new OnBreakUpdateError("UNHANDLED_MSG", -1);
    public static final OnOnlineUpdateError ONLINE_UPDATE_FAILED = new OnOnlineUpdateError("UNHANDLED_MSG", -1);
    public static final OnRegisterDeviceError REGISTER_DEVICE_ERROR = new OnRegisterDeviceError("UNHANDLED_MSG", -1);
    public static final OnUnRegisterDeviceError UNREGISTER_DEVICE_ERROR = new OnUnRegisterDeviceError("UNHANDLED_MSG", -1);


    public static class OnLoginSucessStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnLoginSucessStart(Map<String,String> params){
            super(params);
        }
    }
 public static class OnLoginSucessDone extends BaseNetworkEvent.OnDone<LoginSuccess> {
        public OnLoginSucessDone(LoginSuccess success){
            super(success);
        }
    }

    public static class OnLoginSucessError extends BaseNetworkEvent.OnFailed {
        public OnLoginSucessError(String message, int code){
            super(message,code);
        }
    }
    /**
     * A Void payload can only be null, so this status change is started with no inputs, as are the
     * online, break and unregister requests.
     */
    public static class OnOfflineUpdateStart extends BaseNetworkEvent.OnStart<Void >{
        public OnOfflineUpdateStart(Void  param){
            super(param);
        }
    }
    public static class OnOfflineUpdateDone extends BaseNetworkEvent.OnDone<String> {
        public OnOfflineUpdateDone(String result){
            super(result);
        }
    }

    public static class OnOfflineUpdateError extends BaseNetworkEvent.OnFailed {
        public OnOfflineUpdateError(String message, int code){
            super(message,code);
        }
    }
    public static class OnOnlineUpdateStart extends BaseNetworkEvent.OnStart<Void >{
        public OnOnlineUpdateStart(Void  param){
            super(param);
        }
    }
    /**
     * Going online returns a CurrentShift object, while offline and break return only a String.
     */
    public static class OnOnlineUpdateDone extends BaseNetworkEvent.OnDone<CurrentShift> {
        public OnOnlineUpdateDone(CurrentShift shift){
            super(shift);
        }
    }

    public static class OnOnlineUpdateError extends BaseNetworkEvent.OnFailed {
        public OnOnlineUpdateError(String message, int code){
            super(message,code);
        }
    }
    public static class OnBreakUpdateStart extends BaseNetworkEvent.OnStart<Void >{
        public OnBreakUpdateStart(Void  param){
            super(param);
        }
    }
    public static class OnBreakUpdateDone extends BaseNetworkEvent.OnDone<String> {
        public OnBreakUpdateDone(String result){
            super(result);
        }
    }

    public static class OnBreakUpdateError extends BaseNetworkEvent.OnFailed {
        public OnBreakUpdateError(String message, int code){
            super(message,code);
        }
    }
    /**
     * The payload is the token string sent to register the device.
     */
    public static class OnRegisterDeviceStart extends BaseNetworkEvent.OnStart<String >{
        public OnRegisterDeviceStart(String  token){
            super(token);
        }
    }
    /**
     * On success, the registered Device is returned.
     */
    public static class OnRegiterDeviceDone extends BaseNetworkEvent.OnDone<Device> {
        public OnRegiterDeviceDone(Device device){
            super(device);
        }
    }

    public static class OnRegisterDeviceError extends BaseNetworkEvent.OnFailed {
        public OnRegisterDeviceError(String message, int code){
            super(message,code);
        }
    }
    public static class OnUnRegisterDeviceStart extends BaseNetworkEvent.OnStart<Void>{
        public OnUnRegisterDeviceStart(Void  param){
            super(param);
        }
    }
    /**
     * A Void result can only be null, so the arrival of this event is itself the success signal.
     */
    public static class OnUnRegiterDeviceDone extends BaseNetworkEvent.OnDone<Void> {
        public OnUnRegiterDeviceDone(Void result){
            super(result);
        }
    }

    public static class OnUnRegisterDeviceError extends BaseNetworkEvent.OnFailed {
        public OnUnRegisterDeviceError(String message, int code){
            super(message,code);
        }
    }

}
