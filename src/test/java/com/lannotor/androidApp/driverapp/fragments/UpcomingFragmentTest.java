/*
 * Robolectric tests for the Upcoming tab's list of bookings. Each test signs in, selects the tab,
 * and waits for the list to load from TestBackend. shownBookings then walks the list's adapter and
 * pairs each booking reference with the date header above it. Bookings added straight to the
 * backend store stay hidden until a NEW_BOOKING or BOOKING_CHANGED local broadcast makes the tab
 * load again. When there is nothing to list, or the request fails, the tests read the message that
 * booking_state_text shows.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import server.Store;

/** The driver's upcoming bookings under their date headers, refreshed on booking broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingFragmentTest {

    /**
     * Does not idle the looper or wait for data, so callers poll with TestBackend.await.
     */
    private static HomeActivity openUpcoming(String username, String password) {
        HomeActivity home = AppRunner.signIn(username, password);
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_upcoming);
        return home;
    }

    /** Each booking's reference as the list shows it, with the date header it is under. */
    private static Map<String, String> shownBookings(HomeActivity home) {
        // LinkedHashMap keeps the list's order, so comparing keySet().toString() also checks the
        // order of the rows.
        Map<String, String> shown = new LinkedHashMap<>();
        ListView list = home.findViewById(R.id.advanceDateListView);
        ListAdapter adapter = list.getAdapter();
        String header = null;
        // Gives an empty map while the adapter is still null, so await conditions can call this
        // before the list is filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so no recycled view
            // can carry stale text.
            View row = adapter.getView(i, null, list);
            // Rows without a booking reference view are taken as date headers, and the header row
            // itself is a TextView. A booking stays mapped to the latest header above it, or to
            // null if none came before.
            if (row.findViewById(R.id.upcoming_booking_ref) == null) {
                header = ((TextView) row).getText().toString();
            } else {
                shown.put(((TextView) row.findViewById(R.id.upcoming_booking_ref)).getText().toString(), header);
            }
        }
        return shown;
    }

    private static void allocate(String localId) {
        Store.Booking booking = new Store.Booking();
        booking.id = localId;
        booking.localId = localId;
        booking.driverId = "drv-james";
        booking.status = "Allocated";
        // Eight days ahead at exactly 15:00, so it falls under a dated header and not "Now" or
        // "Tomorrow". With zero seconds, LocalDateTime.toString gives the form yyyy-MM-ddTHH:mm.
        booking.dateTime = LocalDateTime.now().plusDays(8).withHour(15).withMinute(0).withSecond(0).withNano(0).toString();
        // Added only to the backend store. The app sees it only after a broadcast makes the list
        // load again.
        TestBackend.store().bookings.add(booking);
    }

    private static String bookingState(HomeActivity home) {
        TextView state = home.findViewById(R.id.booking_state_text);
        // Gives null while the message is hidden, which is the case whenever bookings are listed.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : null;
    }

    @Test
    public void upcomingListsTheBookingsUnderTheirDatesAndReloadsOnANewBooking() {
        HomeActivity home = openUpcoming("james", "james-pass-1");
        // James has six upcoming bookings on the backend. The test waits until all of them are
        // shown, since they arrive after the tab opens.
        TestBackend.await(() -> shownBookings(home).size() == 6);
        Map<String, String> shown = shownBookings(home);
        assertEquals("[#JC2001, #JC2002, #JC2003, #JC2004, #JC2005, #JC2006]", shown.keySet().toString());
        assertEquals("Now", shown.get("#JC2001"));
        assertEquals("Tomorrow", shown.get("#JC2003"));
        // Headers beyond "Now" and "Tomorrow" are expected in the form "EEE d MMM yyyy" in the UK
        // locale, for example a short weekday, then day, short month and year.
        String inEightDays = LocalDate.now().plusDays(8).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.UK));
        assertEquals(inEightDays, shown.get("#JC2006"));
        assertNull(bookingState(home));

        allocate("JC2999");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("NEW_BOOKING"));
        // The broadcast alone, with no tab switch, must make the list load again, giving seven
        // bookings.
        TestBackend.await(() -> shownBookings(home).size() == 7);
        assertEquals(inEightDays, shownBookings(home).get("#JC2999"));
    }

    @Test
    public void aDriverWithNoUpcomingBookingsSeesTheEmptyMessage() {
        HomeActivity home = openUpcoming("sara", "sara-pass-1");
        // Waits for the message, because the empty result also arrives after the tab opens.
        TestBackend.await(() -> bookingState(home) != null);
        assertEquals("No upcoming bookings are allocated to you.", bookingState(home));
        assertEquals(0, shownBookings(home).size());
    }

    @Test
    public void aBroadcastStillReloadsAfterTheAppWasInTheBackground() {
        HomeActivity home = openUpcoming("james", "james-pass-1");
        TestBackend.await(() -> shownBookings(home).size() == 6);
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        // Completes the pause-to-resume cycle, so a receiver that is unregistered on pause must be
        // registered again on resume for the broadcast below to work.
        device.callActivityOnResume(home);

        allocate("JC2999");
        // BOOKING_CHANGED triggers the same reload as NEW_BOOKING.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("BOOKING_CHANGED"));
        TestBackend.await(() -> shownBookings(home).size() == 7);
    }

    @Test
    public void aRefusedRequestShowsTheErrorMessage() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        // Clearing the backend's tokens after sign-in means the session's token is no longer
        // known, so the Upcoming request is refused.
        TestBackend.store().tokens.clear();
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_upcoming);
        // Also checks that the view exists, because the tab's layout may not be in place on the
        // first polls.
        TestBackend.await(() -> home.findViewById(R.id.booking_state_text) != null && bookingState(home) != null);
        assertEquals("Something went wrong.Please check your internet connection and try again", bookingState(home));
    }
}
