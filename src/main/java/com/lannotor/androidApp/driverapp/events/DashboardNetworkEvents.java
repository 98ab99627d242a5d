/*
 * Defines the start, loaded and error events for loading dashboard statistics. The start event
 * carries string params, the loaded event a DashboardStats and the error a message and code.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.DashboardStats;

import java.util.Map;

public class DashboardNetworkEvents extends BaseNetworkEvent {
    /**
     * Shared fallback with the placeholder message and code -1. ChatNetworkEvents also uses this
     * class for its fallback.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);


    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnLoadingStart(Map<String,String> params){
            super(params);
        }
    }
 public static class OnLoaded extends BaseNetworkEvent.OnDone<DashboardStats> {
        public OnLoaded(DashboardStats stats){
            super(stats);
        }
    }

    public static class OnLoadingError extends BaseNetworkEvent.OnFailed {
        public OnLoadingError(String message, int code){
            super(message,code);
        }
    }

}
