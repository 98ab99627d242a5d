/*
 * Defines the event types for four booking requests: fetching biddable bookings, placing a driver
 * bid, reading a booking amount and checking whether a booking is valid. Each request has a start
 * event with its inputs, a finish event with its result and an error event. The bid and validity
 * requests use the three-value base types, so the booking and the bid value or params travel with
 * both the start and the finish events.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.Booking;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class BiddingNetworkEvents extends BaseNetworkEvent {

    /**
     * Shared static fallbacks for failures that have no specific details. They hold the
     * placeholder message and code -1, and every caller shares them, so treat them as read-only.
     */
    public static final OnGetBiddingBookingsError GET_BIDDING_BOOKINGS_ERROR = new OnGetBiddingBookingsError("UNHANDLED_MSG", -1);
    public static final OnDriverBidError ON_DRIVER_BID_ERROR = new OnDriverBidError("UNHANDLED_MSG", -1);
    public static final OnGetBookingAmountError GET_BOOKING_AMOUNT_ERROR = new OnGetBookingAmountError("UNHANDLED_MSG", -1);
    /**
     * This fallback uses the three-value failure base, so its booking and params are null and its
     * message is empty. Handlers that read the booking or params from it must allow for null.
     */
    public static final OnCheckBookingValidaityError CHECK_BOOKING_VALIDAITY_ERROR = new OnCheckBookingValidaityError(null, null, "");

    public static class OnGetBiddingBookingsStart extends BaseNetworkEvent.OnStart<Map<String,Integer>> {
        public OnGetBiddingBookingsStart(Map<String,Integer> params){
            super(params);
        }
    }

    public static class OnGetBiddingBookingsLoaded extends BaseNetworkEvent.OnDone<ArrayList<Booking>> {
        public OnGetBiddingBookingsLoaded(ArrayList<Booking> bookings){
            super(bookings);
        }
    }

    public static class OnGetBiddingBookingsError extends BaseNetworkEvent.OnFailed{
        public OnGetBiddingBookingsError(String message, int code){
            super(message,code);
        }
    }

    /**
     * Arguments are, in order, the request params, the booking being bid on and the bid value.
     */
    public static class OnDriverBidStart extends BaseNetworkEvent.OnStart2<Map<String,String>,Booking,String>{
        public OnDriverBidStart(Map<String,String> params, Booking booking, String value){
            super(params,booking,value);
        }
    }

    /**
     * Because the result is Void it can only be null. The booking and value carry the information
     * that matches this finish event to its bid.
     */
    public static class OnDriverBidDone extends BaseNetworkEvent.OnDone2<Void,Booking,String>{
        public OnDriverBidDone(Void result, Booking booking, String value){
            super(result,booking,value);
        }
    }

    public static class OnDriverBidError extends BaseNetworkEvent.OnFailed{
        public OnDriverBidError(String message, int code){
            super(message,code);
        }
    }

    public static class OnGetBookingAmountStart extends BaseNetworkEvent.OnStart<Map<String,String>>{
        public OnGetBookingAmountStart(Map<String,String> params){
            super(params);
        }
    }

    public static class OnGetBookingAmountLoaded extends BaseNetworkEvent.OnDone<JsonObject> {
        public OnGetBookingAmountLoaded(JsonObject response){
            super(response);
        }
    }

    public static class OnGetBookingAmountError extends BaseNetworkEvent.OnFailed{
        public OnGetBookingAmountError(String message, int code){
            super(message,code);
        }
    }

    public static class OnCheckBookingValidaityStart extends BaseNetworkEvent.OnStart2<Booking, Map<String,String>, String>{

        public OnCheckBookingValidaityStart(Booking booking, Map<String,String> params, String value){
            super(booking,params,value);
        }
    }

    /**
     * Reports validity as a boxed Boolean, together with the booking and params that started the
     * check.
     */
    public static class OnCheckBookingValidaityDone extends BaseNetworkEvent.OnDone2<Boolean, Booking, Map<String,String>>{

        public OnCheckBookingValidaityDone(Boolean valid, Booking booking, Map<String,String> params){
            super(valid,booking,params);
        }
    }

    /**
     * Unlike the other errors here, it carries the booking and params alongside the message but
     * has no numeric code.
     */
    public static class OnCheckBookingValidaityError extends BaseNetworkEvent.OnFailed2<Booking, Map<String,String>, String>{
        public OnCheckBookingValidaityError(Booking booking, Map<String,String> params, String message){
            super(booking,params,message);
        }
    }
}
