/*
 * Robolectric tests for the history tab and the booking details opened from it. openHistory signs
 * in and selects the tab. openBooking waits for james's eight rows, finds the row from the
 * booking's number, runs an optional change to the backend store, then taps the row with a touch
 * pair and waits for the details. The tests then check the stops, the payment breakdown and
 * whether it reloads after the back stack, a booking the backend no longer has, adding and
 * refusing expenses, an empty history and an expired token. await and row hold each check back
 * until the list has the expected number of items and the row is bound.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Booking history, a booking's details and stops, its payment breakdown and its expenses. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set by openHistory or directly by a test, and read by the text(int) helper.
     */
    private HomeActivity home;

    private RecyclerView openHistory(String driver, String password) {
        home = AppRunner.signIn(driver, password);
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_history);
        // Waits only for the list view to exist, not for its rows; callers use await for the row
        // count.
        TestBackend.await(() -> home.findViewById(R.id.historyRecyclerView) != null);
        return (RecyclerView) home.findViewById(R.id.historyRecyclerView);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in as james, lists his 8 past bookings (newest first) and taps the one with this number. */
    private void openBooking(String localId, Runnable beforeTap) {
        RecyclerView list = openHistory("james", "james-pass-1");
        await(R.id.historyRecyclerView, 8);
        // "JC1002".substring(5) is "2", so that booking sits at position 1. This mapping holds
        // only for numbers JC1001 to JC1009, and the label check below confirms the row.
        int position = Integer.parseInt(localId.substring(5)) - 1;
        View row = row(list, position);
        assertEquals("Booking #" + localId, text(row, R.id.history_localid));
        // The change runs before the tap, so the details request that the tap starts already sees
        // it.
        beforeTap.run();
        long now = SystemClock.uptimeMillis();
        // Touches 5 px inside the row's top-left corner; getX and getY are relative to the list,
        // as the list's own touch handling expects.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        // The commission row exists only once the details screen is showing.
        TestBackend.await(() -> home.findViewById(R.id.commission_row) != null);
    }

    private void openBooking(String localId) {
        openBooking(localId, () -> { });
    }

    /** Waits until the list holds this many rows. */
    private RecyclerView await(int listId, int rows) {
        // The list can exist before its adapter is set, so both are checked for null before the
        // count; the count must match exactly.
        TestBackend.await(() -> home.findViewById(listId) != null && ((RecyclerView) home.findViewById(listId)).getAdapter() != null
                && ((RecyclerView) home.findViewById(listId)).getAdapter().getItemCount() == rows);
        return (RecyclerView) home.findViewById(listId);
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // After scrolling, the view holder is bound only on the next layout, so this polls for it.
        list.scrollToPosition(position);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pastBookingShowsItsStopsAndPaymentBreakdown() {
        openBooking("JC1002");
        RecyclerView stops = await(R.id.address_list, 3);
        assertEquals("Booking: #JC1002", text(R.id.toolbar_title));
        String[] titles = {"Pickup", "Via", "Dropoff"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(stops, i), R.id.address_title));
            // Stop addresses must show in the same order as the booking's stops in the store.
            assertEquals(TestBackend.store().booking("b-1002").bookingStops.get(i).address, text(row(stops, i), R.id.address_text));
        }

        home.findViewById(R.id.commission_row).performClick();
        // Booking b-1002 is band-priced, so its breakdown has two mileage band rows.
        RecyclerView bands = await(R.id.breakdownRecyclerView, 2);
        assertEquals("25.0 mi.", text(R.id.distance));
        assertEquals("£42.50", text(R.id.driver_commission));
        assertEquals("£4.50", text(R.id.waiting_commision));
        // Driver commission £42.50 plus waiting £4.50 gives the £47.00 total.
        assertEquals("£47.00", text(R.id.total_commission));
        assertEquals("£22.50", text(row(bands, 1), R.id.mileage_amount));
    }

    /** An amount halfway between two pennies is rounded up, as written. */
    @Test
    public void manuallyPricedBookingShowsOneCommissionRow() {
        // The extras commission is set to 1.005 before the tap, so the details load with it; it
        // must show as £1.01 and move the total to £19.01.
        openBooking("JC1003", () -> TestBackend.store().booking("b-1003").extrasCommission = 1.005);
        home.findViewById(R.id.commission_row).performClick();
        // A manually priced booking shows a single breakdown row in place of its mileage bands.
        RecyclerView rows = await(R.id.breakdownRecyclerView, 1);
        assertEquals("Manual Commission", text(row(rows, 0), R.id.mileage_description));
        assertEquals("£1.01", text(R.id.extra_commision));
        assertEquals("£19.01", text(R.id.total_commission));
    }

    @Test
    public void paymentBreakdownLoadsAgainWhenItComesBackFromTheBackStack() {
        openBooking("JC1002");
        home.findViewById(R.id.commission_row).performClick();
        await(R.id.breakdownRecyclerView, 2);
        // Puts the dashboard over the breakdown on the back stack; pressing back must fetch the
        // breakdown again and show the same £47.00 total.
        CommonUtils.showFragmentByAddingTOBS(DashboardFragment.newInstance(), "dashboardFrag", home);
        ShadowLooper.idleMainLooper();
        home.onBackPressed();
        TestBackend.await(() -> home.findViewById(R.id.total_commission) != null && "£47.00".equals(text(R.id.total_commission)));
    }

    @Test
    public void bookingTheBackendNoLongerFindsShowsTheListedCopy() {
        // b-1001 is removed from the store before the tap, so the details request finds nothing
        // and the screen must fall back to the booking from the list.
        openBooking("JC1001", () -> TestBackend.store().bookings.remove(TestBackend.store().booking("b-1001")));
        RecyclerView stops = await(R.id.address_list, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.root_history_details).getVisibility());
        assertEquals("Dropoff", text(row(stops, 1), R.id.address_title));
        assertEquals("Booking #JC1001", text(R.id.booking_localid));
    }

    @Test
    public void expensesAreListedAndAnAddedOneIsStored() {
        openBooking("JC1002");
        home.findViewById(R.id.expenses_row).performClick();
        await(R.id.expenseRecyclerView, 1);
        Spinner types = (Spinner) home.findViewById(R.id.expense_type_spinner);
        // The spinner fills only once the expense types arrive; five are expected.
        TestBackend.await(() -> types.getCount() == 5);
        // The type at index 2 shows as Tolls and is stored with the id et-toll, as the checks
        // below expect.
        types.setSelection(2);
        ((TextView) home.findViewById(R.id.expense_amount_field)).setText("3.20");
        ((TextView) home.findViewById(R.id.expense_description_field)).setText("M4 toll");
        home.findViewById(R.id.add_expense_button).performClick();
        // Adding asks for confirmation first; the positive button sends the expense.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The list grows from one row to two, and the new expense is the second row.
        RecyclerView rows = await(R.id.expenseRecyclerView, 2);
        assertEquals("Tolls", text(row(rows, 1), R.id.expense_type));
        assertEquals("£3.20", text(row(rows, 1), R.id.expense_amount));
        // An exact double comparison is enough here, because "3.20" and the literal 3.2 parse to
        // the same double.
        assertTrue(TestBackend.store().expenses.stream().anyMatch(e -> "b-1002".equals(e.bookingId)
                && "et-toll".equals(e.expenseTypeId) && e.amount == 3.2 && "M4 toll".equals(e.description)));
    }

    @Test
    public void expenseWithoutAmountIsRefusedAndOneTheBackendRefusesShowsItsMessage() {
        openBooking("JC1001");
        home.findViewById(R.id.expenses_row).performClick();
        // JC1001 starts with no expenses.
        TestBackend.await(() -> home.findViewById(R.id.expense_state_text) != null && text(R.id.expense_state_text).startsWith("No expenses"));
        Spinner types = (Spinner) home.findViewById(R.id.expense_type_spinner);
        TestBackend.await(() -> types.getCount() == 5);
        int stored = TestBackend.store().expenses.size();
        // With no amount entered, the form refuses at once with an alert and shows no confirm
        // dialog.
        home.findViewById(R.id.add_expense_button).performClick();
        assertEquals("Please choose the expense type and enter the amount.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((TextView) home.findViewById(R.id.expense_amount_field)).setText("0");
        // "0" passes the form's own check and reaches the confirm dialog; the refusal comes only
        // after confirming.
        home.findViewById(R.id.add_expense_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a newer dialog to replace the confirm dialog, since that new dialog carries
        // the refusal.
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("The amount must be more than zero.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused expense must leave the store's count unchanged.
        assertEquals(stored, TestBackend.store().expenses.size());
    }

    @Test
    public void driverWithNoPastBookingsIsToldSo() {
        openHistory("sara", "sara-pass-1");
        TestBackend.await(() -> text(R.id.history_state_text).length() > 0);
        assertEquals("No past bookings found.", text(R.id.history_state_text));
    }

    @Test
    public void refusedHistoryRequestShowsTheError() {
        home = AppRunner.signIn("james", "james-pass-1");
        // Overwrites the app's static token after sign-in, so the history request goes out with a
        // token the backend refuses.
        ApplicationClass.Token = "expired";
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_history);
        TestBackend.await(() -> home.findViewById(R.id.history_state_text) != null && text(R.id.history_state_text).length() > 0);
        assertTrue(text(R.id.history_state_text).startsWith("Something went wrong"));
    }
}
