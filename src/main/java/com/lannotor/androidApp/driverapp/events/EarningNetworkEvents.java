/*
 * Defines events for two earnings requests: a list of DriverPayment items and a list of
 * EarningDetail items. Each request has a start event that takes string params, a loaded event
 * with a list result and an error event with a message and code.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.DriverPayment;
import com.lannotor.androidApp.driverapp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

public class EarningNetworkEvents extends BaseNetworkEvent {
    /**
     * Shared static fallback with the placeholder message and code -1. Only the payment-list error
     * has a prebuilt instance here.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);



    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnLoadingStart(Map<String,String> params){
            super(params);
        }
    }
 public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<DriverPayment>> {
        public OnLoaded(ArrayList<DriverPayment> payments){
            super(payments);
        }
    }

    public static class OnLoadingError extends BaseNetworkEvent.OnFailed {
        public OnLoadingError(String message, int code){
            super(message,code);
        }
    }

    /**
     * The detail request has the same shape as the payment-list request but delivers EarningDetail
     * items.
     */
    public static class OnEarningDetailLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnEarningDetailLoadingStart(Map<String,String> params){
            super(params);
        }
    }
    public static class OnEarningDetailLoaded extends BaseNetworkEvent.OnDone<ArrayList<EarningDetail>> {
        public OnEarningDetailLoaded(ArrayList<EarningDetail> details){
            super(details);
        }
    }

    public static class OnEarningDetailLoadingError extends BaseNetworkEvent.OnFailed {
        public OnEarningDetailLoadingError(String message, int code){
            super(message,code);
        }
    }

}
