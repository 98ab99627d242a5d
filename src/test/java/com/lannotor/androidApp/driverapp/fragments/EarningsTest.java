/*
 * Robolectric tests for the Earnings screen, reached from the profile tab. They check this month's
 * payment rows, the lines of a tapped payment, and the previous year with its months picked from a
 * month strip. periods() reads the first line of each laid-out payment row and returns nothing
 * while the list is hidden. tap() sends a short down/up touch pair at a row's centre, because the
 * rows respond to touch events and not to performClick. The expected periods are worked out
 * relative to today's date.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

/** Earnings by month and year, and a payment's detail. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    /**
     * Set by openEarnings, which each test calls first.
     */
    private HomeActivity home;

    private RecyclerView list(int id) {
        return (RecyclerView) home.findViewById(id);
    }

    /** The first line (the period) of each payment row shown. */
    private List<String> periods() {
        RecyclerView rows = list(R.id.accountsRecyclerView);
        List<String> shown = new ArrayList<>();
        // A hidden list reads as empty. Only rows laid out as children are read, not every adapter
        // item.
        for (int i = 0; rows.getVisibility() == View.VISIBLE && i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_payment_period)).getText().toString());
        }
        return shown;
    }

    /** Opens Earnings from the profile tab and waits for this month's payments. */
    private void openEarnings() {
        home = AppRunner.signIn("james", "james-pass-1");
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_profile);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.accountsView).performClick();
        // Waits for at least one payment row, meaning the first request has answered.
        TestBackend.await(() -> !periods().isEmpty());
    }

    /** A finger tap on a row, as the app's touch listeners read it. */
    private static void tap(RecyclerView rows, int position) {
        // Scrolls first, because findViewByPosition gives no view for a position that is not laid
        // out.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = rows.getLayoutManager().findViewByPosition(position);
        // Centre of the row in the list's own coordinates, which is what dispatchTouchEvent on the
        // list expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, well under the long-press timeout,
        // so the pair reads as a plain tap.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String period(String from, String to) {
        // Rows show a period as its two ISO dates joined by " - ".
        return from + " - " + to;
    }

    @Test
    public void earningsListThisMonthsPaymentsAndATappedPaymentShowsItsLines() {
        openEarnings();
        String firstOfMonth = LocalDate.now().withDayOfMonth(1).toString();
        // Exactly one row is expected this month, running from seven days before the first of the
        // month to the first itself.
        assertEquals(List.of(period(LocalDate.now().withDayOfMonth(1).minusDays(7).toString(), firstOfMonth)), periods());
        assertEquals("Earnings", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        tap(list(R.id.accountsRecyclerView), 0);
        TestBackend.await(() -> home.findViewById(R.id.earningDetailLines) != null
                && ((ViewGroup) home.findViewById(R.id.earningDetailLines)).getChildCount() > 0);
        ViewGroup lines = (ViewGroup) home.findViewById(R.id.earningDetailLines);
        // The tapped payment has three lines, and the second of them is the waiting commission.
        assertEquals(3, lines.getChildCount());
        assertEquals("Waiting commission", ((TextView) lines.getChildAt(1).findViewById(R.id.txt_detail_description)).getText().toString());
        assertEquals("£18.50", ((TextView) lines.getChildAt(1).findViewById(R.id.txt_detail_amount)).getText().toString());
    }

    @Test
    public void previousYearShowsItsDecemberAndTappedMonthsOfThatYear() {
        openEarnings();
        int lastYear = LocalDate.now().getYear() - 1;
        home.findViewById(R.id.previousYearAccounts).performClick();
        // Changing year first shows last December's payments, here a single row from the 24th to
        // the 31st.
        TestBackend.await(() -> periods().equals(List.of(period(lastYear + "-12-24", lastYear + "-12-31"))));

        // the strip now runs December..January of last year, so June is the seventh month
        tap(list(R.id.monthsRecyclerViewAccounts), 6);
        TestBackend.await(() -> periods().equals(List.of(period(lastYear + "-06-08", lastYear + "-06-15"))));
        // The strip's label at position 6 confirms the index: 0 is December, 1 November, and so on
        // down to 6 for June.
        assertEquals("JUNE", ((TextView) list(R.id.monthsRecyclerViewAccounts).getLayoutManager().findViewByPosition(6)).getText().toString());

        // Position 7 is May of last year, which has no payments, so the list hides and the empty
        // text appears.
        tap(list(R.id.monthsRecyclerViewAccounts), 7);
        TestBackend.await(() -> list(R.id.accountsRecyclerView).getVisibility() == View.GONE);
        assertEquals("No Earnings found for the selected period.", ((TextView) home.findViewById(R.id.emptyViewText)).getText().toString());
    }
}
