/*
 * Covers three history requests: the booking list, fetched with string params, and a single
 * booking's detail and its commission breakdown, each fetched by a string id. Each request has a
 * start, a loaded and an error event.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.Booking;
import com.lannotor.androidApp.driverapp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds events related to history page activity
 */
public class HistoryNetworkEvents extends BaseNetworkEvent {
    /**
     * Fallback for the booking-list request, with the placeholder message and code -1. It is
     * static and shared, so treat it as read-only.
     */
    public static final HistoryNetworkEvents.OnLoadingError FAILED = new HistoryNetworkEvents.OnLoadingError("UNHANDLED_MSG", -1);
    /**
     * Fallback for the booking-detail request. The commission request has no prebuilt fallback.
     */
    public static final HistoryNetworkEvents.OnBookingDetailError BOOKING_DETAIL_ERROR = new HistoryNetworkEvents.OnBookingDetailError("UNHANDLED_MSG",-1);


    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnLoadingStart(Map<String,String> params){
            super(params);
        }
    }

    public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<Booking>> {
        public OnLoaded(ArrayList<Booking> bookings){
            super(bookings);
        }
    }

    public static class OnLoadingError extends BaseNetworkEvent.OnFailed {
        public OnLoadingError(String message, int code){
            super(message,code);
        }
    }

    /**
     * The payload is the id string of the booking whose detail is requested.
     */
    public static class onBookingDetailLoadingStart extends BaseNetworkEvent.OnStart<String>{
        public onBookingDetailLoadingStart(String id){
            super(id);
        }
    }

    public static class OnBookingDetailLoaded extends BaseNetworkEvent.OnDone<Booking> {
        public OnBookingDetailLoaded(Booking booking){
            super(booking);
        }
    }

    public static class OnBookingDetailError extends BaseNetworkEvent.OnFailed {
        public OnBookingDetailError(String message, int code){
            super(message,code);
        }
    }

    /**
     * Takes a booking id string. It is answered by OnHistoryCommissionOnLoaded with a
     * DriverPaymentBreakdown, or by OnHistoryCommissionLoadingError.
     */
    public static class OnHistoryCommissionLoadingStart extends BaseNetworkEvent.OnStart<String>{
        public OnHistoryCommissionLoadingStart(String id){
            super(id);
        }
    }

    public static class OnHistoryCommissionOnLoaded extends BaseNetworkEvent.OnDone<DriverPaymentBreakdown> {
        public OnHistoryCommissionOnLoaded(DriverPaymentBreakdown driverPaymentBreakdown){
            super(driverPaymentBreakdown);
        }
    }

    public static class OnHistoryCommissionLoadingError extends BaseNetworkEvent.OnFailed {
        public OnHistoryCommissionLoadingError(String message, int code){
            super(message,code);
        }
    }
}
