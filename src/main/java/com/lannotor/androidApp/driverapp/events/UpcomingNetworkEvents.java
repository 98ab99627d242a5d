/*
 * Defines the start, loaded and error events for loading upcoming bookings. The start event
 * carries no request and the loaded event carries the booking list. FAILED is a shared fallback
 * error with the message "UNHANDLED_MSG" and code -1.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.FutureBooking;

import java.util.ArrayList;

public class UpcomingNetworkEvents {


	public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);

	public static class OnLoadingError extends BaseNetworkEvent.OnFailed {

		public OnLoadingError(String responseMessage, int responseCode) {
			super(responseMessage, responseCode);
		}
	}

	public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<FutureBooking>> {

		public OnLoaded(ArrayList<FutureBooking> response) {
			super(response);
		}

	}

	public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Void> {

		public OnLoadingStart(Void request) {
			super(request);
		}
	}




}
