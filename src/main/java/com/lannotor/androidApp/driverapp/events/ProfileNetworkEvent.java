/*
 * Defines the event types posted around the driver profile network calls: updating the email,
 * updating the vehicle, updating the password and fetching the vehicle list. Each operation has a
 * start event that carries its request, a done event that carries the parsed result, and an error
 * event that passes a response message and code on to OnFailed from BaseNetworkEvent. The start
 * events carry a string map or nothing. The done events carry a Driver, a vehicle list or nothing.
 * Two shared error instances sit on the outer class for failures that have no server message.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.Vehicle;

import java.util.ArrayList;
import java.util.Map;

public class ProfileNetworkEvent extends BaseNetworkEvent {

	/**
	 * Shared fallback error with the message "UNHANDLED_MSG" and code -1. Because it is a single
	 * static instance, every post of it hands subscribers the same object.
	 */
	public static final OnProfileEmailUpdateError FAILED = new OnProfileEmailUpdateError("UNHANDLED_MSG", -1);
	public static final OnGetVehiclesError GET_VEHICLES_ERROR = new OnGetVehiclesError("UNHANDLED_MSG", -1);


	public static class OnProfileEmailUpdateError extends OnFailed {

		public OnProfileEmailUpdateError(String responseMessage, int responseCode) {
			super(responseMessage, responseCode);
		}
	}

	public static class OnProfileEmailUpdateDone extends OnDone<Driver> {

		public OnProfileEmailUpdateDone(Driver response) {
			super(response);
		}
	}

	public static class OnProfileEmailChangeStart extends OnStart<Map<String,String>> {

		public OnProfileEmailChangeStart(Map<String,String> response) {
			super(response);
		}
	}

	public static class OnProfileVehicleUpdateStart extends OnStart<Map<String, String>> {

		public OnProfileVehicleUpdateStart(Map<String, String> request) {
			super(request);
		}
	}

	public static class OnProfileVehicleUpdateDone extends OnDone<Driver> {

		public OnProfileVehicleUpdateDone(Driver response) {
			super(response);
		}
	}

	public static class OnProfileVehicleIDUpdateError extends OnFailed {

		public OnProfileVehicleIDUpdateError(String responseMessage, int responseCode) {
			super(responseMessage, responseCode);
		}
	}

	public static class OnProfilePasswordUpdateStart extends OnStart<Map<String,String>> {

		public OnProfilePasswordUpdateStart(Map<String,String> request) {
			super(request);
		}
	}

	/**
	 * Void payload: null is the only value the constructor can take, so subscribers learn only
	 * that the password change finished.
	 */
	public static class OnProfilePassowordUpdateDone extends OnDone<Void> {

		public OnProfilePassowordUpdateDone(Void nullObj) {
			super(nullObj);
		}
	}

	public static class OnProfilePasswordUpdateError extends OnFailed {

		public OnProfilePasswordUpdateError(String responseMessage, int responseCode) {
			super(responseMessage, responseCode);
		}
	}

	public static class OnGetVehicleDone extends OnDone<ArrayList<Vehicle>> {

		public OnGetVehicleDone(ArrayList<Vehicle> response) {
			super(response);
		}
	}

	/**
	 * Also a Void payload, so the vehicle fetch starts with no request data and the constructor is
	 * called with null.
	 */
	public static class OnGetVehiclesStart extends OnStart<Void> {

		public OnGetVehiclesStart(Void nullObj) {
			super(nullObj);
		}
	}

	public static class OnGetVehiclesError extends OnFailed {

		public OnGetVehiclesError(String responseMessage, int responseCode) {
			super(responseMessage, responseCode);
		}
	}
}
