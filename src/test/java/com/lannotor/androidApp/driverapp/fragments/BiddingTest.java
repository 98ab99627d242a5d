/*
 * Exercises Home's bidding tab as james: the list of open bookings, the filter screen with its
 * distance and radius bars and address search, and placing bids. Screens are chained by hand: a
 * click starts the filter or search screen, AppRunner.next takes it, and answer passes its result
 * back through receiveResult, as onActivityResult would receive it. Tests change
 * TestBackend.store() mid-flow to force refusals. The list is read by each booking's local
 * reference (BD…), while the backend keys bookings by ids such as bid-3001.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.AddAddressActivity;
import com.lannotor.androidApp.driverapp.activities.BiddingFilterScreen;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.adapters.BiddingListAdapter;
import com.lannotor.androidApp.driverapp.customViews.ClearableEditText;
import com.lannotor.androidApp.driverapp.customViews.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bidding and its filter, and address search, from Home as james. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    /**
     * Set by openBidding, which every test calls first; openFilter and the bid steps read it.
     */
    private HomeActivity home;

    private ListView openBidding() {
        home = AppRunner.signIn("james", "james-pass-1");
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_bidding);
        // The tab fragment builds its list later, so this waits until the list exists and has an
        // adapter.
        TestBackend.await(() -> home.findViewById(R.id.bidding_list) != null && ((ListView) home.findViewById(R.id.bidding_list)).getAdapter() != null);
        return home.findViewById(R.id.bidding_list);
    }

    private static List<String> refs(ListView list) {
        List<String> refs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // References in adapter order, through the adapter's own getItem.
            refs.add(((BiddingListAdapter) list.getAdapter()).getItem(i).getLocalId());
        }
        return refs;
    }

    private static void tap(ListView list, String ref) {
        // The position doubles as the item id; a reference not in the list gives -1, and getView
        // then fails.
        int i = refs(list).indexOf(ref);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a bar's thumb from one value to another, as a finger would. */
    private static void drag(RangeSeekBar bar, int from, int to, int max) {
        // The track is taken to be inset 16 dp on each side, and a value v sits at pad + span * v
        // / max. For a bar 432 px wide at density 1 with max 100, pad is 16, span 400, and value
        // 25 is at x 116. The float span keeps the division from truncating.
        float pad = 16 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 2 * pad;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and a y of 10, enough for the bar to pick a thumb,
        // move it and let go.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + span * from / max, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, pad + span * to / max, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pad + span * to / max, 10, 0));
    }

    private BiddingFilterScreen openFilter() {
        click(home, R.id.filter_details);
        return AppRunner.next(BiddingFilterScreen.class);
    }

    /** Hands a finished screen's answer back to the screen that asked for it. */
    private static void answer(Activity caller, Activity callee) {
        // Uses the callee's own starting intent, result code and result intent, so the caller sees
        // the same request it sent.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void applyFilter(HomeActivity home, BiddingFilterScreen filter, ListView list) {
        // A new adapter instance is taken as the sign that the filtered list arrived; a list
        // refreshed in its old adapter would time out.
        Object before = list.getAdapter();
        click(filter, R.id.btnApply);
        answer(home, filter);
        TestBackend.await(() -> list.getAdapter() != before);
    }

    /** Types into address search until its answer lists places; returns the screen. */
    private static AddAddressActivity search(BiddingFilterScreen filter, String text) {
        click(filter, R.id.svLocationFilter);
        AddAddressActivity search = AppRunner.next(AddAddressActivity.class);
        ((ClearableEditText) search.findViewById(R.id.search_edit_text)).getEditText().setText(text);
        RecyclerView rows = search.findViewById(R.id.address_predictions_recyclerview);
        // Waits for rows and for the first to be laid out, since row and the tests click holders
        // found by position.
        TestBackend.await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        return search;
    }

    private static String row(AddAddressActivity search, int i) {
        RecyclerView rows = search.findViewById(R.id.address_predictions_recyclerview);
        return ((TextView) rows.findViewHolderForAdapterPosition(i).itemView).getText().toString();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists or the latest one was dismissed, so awaits on it only pass
        // while an alert is showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void biddingTabListsTheOpenBookings() {
        // The seed's four open bookings, in this order.
        assertEquals(List.of("BD3001", "BD3002", "BD3003", "BD3004"), refs(openBidding()));
    }

    @Test
    public void addressSearchListsMatchingPlacesAndReturnsThePickedOne() {
        openBidding();
        AddAddressActivity search = search(openFilter(), "station");
        RecyclerView rows = search.findViewById(R.id.address_predictions_recyclerview);
        // "station" lists five places; picking the first finishes the search with code 200, its
        // shown name and a "pl-" place id.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(row(search, 0).contains("Station"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        assertEquals(200, shadowOf(search).getResultCode());
        assertEquals(row(search, 0), shadowOf(search).getResultIntent().getStringExtra("LocationName"));
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("PlaceId").startsWith("pl-"));
    }

    /** The search typed just before leaving is dropped with the screen. */
    @Test
    public void leavingAddressSearchWhileTypingEndsItsSearch() throws InterruptedException {
        openBidding();
        AddAddressActivity search = search(openFilter(), "station");
        // Crashes on other threads reach the default handler, so one is installed to record them
        // and put back in finally.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            ((ClearableEditText) search.findViewById(R.id.search_edit_text)).getEditText().setText("stat");
            search.onBackPressed();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);
            // A real second lets the search typed just before leaving run out before checking
            // nothing crashed.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }

    @Test
    public void aDistanceAndAPlaceNarrowTheList() {
        ListView list = openBidding();
        BiddingFilterScreen filter = openFilter();
        drag(filter.findViewById(R.id.seekbar_enter_your_distance), 0, 10, BiddingFilterScreen.MAX_DISTANCE);
        // The first drag moves the lower thumb from 0 to 10, the second moves the upper thumb from
        // 300 down to 40.
        drag(filter.findViewById(R.id.seekbar_enter_your_distance), 300, 40, BiddingFilterScreen.MAX_DISTANCE);
        AddAddressActivity search = search(filter, "king's cross");
        ((RecyclerView) search.findViewById(R.id.address_predictions_recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        answer(filter, search);
        assertEquals("King's Cross Station, Euston Rd, London N1 9AL, UK", ((TextView) filter.findViewById(R.id.enterYourLocation)).getText().toString());
        // Apply being enabled again is taken as the sign that the picked place's lookup finished.
        TestBackend.await(() -> filter.findViewById(R.id.btnApply).isEnabled());
        drag(filter.findViewById(R.id.seekbar_enter_your_location), 50, 20, BiddingFilterScreen.MAX_RADIUS);
        applyFilter(home, filter, list);
        // A distance of 10 to 40 plus a radius of 20 around King's Cross leaves only BD3001.
        assertEquals(List.of("BD3001"), refs(list));
    }

    @Test
    public void closeKeepsTheFilterAndResetClearsIt() {
        ListView list = openBidding();
        BiddingFilterScreen filter = openFilter();
        RangeSeekBar distance = filter.findViewById(R.id.seekbar_enter_your_distance);
        drag(distance, 300, 20, BiddingFilterScreen.MAX_DISTANCE);
        // The lower thumb cannot pass the upper one, so after the upper is set to 20, dragging the
        // lower to 30 stops at 20, as both asserts show.
        drag(distance, 0, 30, BiddingFilterScreen.MAX_DISTANCE);
        assertEquals(20, distance.getSelectedMinValue());
        assertEquals(20, distance.getSelectedMaxValue());
        // With both thumbs at 20, dragging down moves the lower one, giving 5 to 20 as reopening
        // shows.
        drag(distance, 20, 5, BiddingFilterScreen.MAX_DISTANCE);
        applyFilter(home, filter, list);
        assertEquals(List.of("BD3001", "BD3004"), refs(list));

        filter = openFilter();
        distance = filter.findViewById(R.id.seekbar_enter_your_distance);
        assertEquals(5, distance.getSelectedMinValue());
        assertEquals(20, distance.getSelectedMaxValue());
        // Close answers without new criteria, so the same adapter instance is still shown.
        Object shown = list.getAdapter();
        click(filter, R.id.ic_close_filter);
        answer(home, filter);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filter.isFinishing());
        assertEquals(shown, list.getAdapter());

        filter = openFilter();
        // Reset puts the bar back to its full range, and applying brings back all four bookings.
        click(filter, R.id.btnReset);
        assertTrue(((RangeSeekBar) filter.findViewById(R.id.seekbar_enter_your_distance)).isFullRange());
        applyFilter(home, filter, list);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aPlaceThatCannotBeGeocodedIsRefused() {
        openBidding();
        BiddingFilterScreen filter = openFilter();
        AddAddressActivity search = search(filter, "windsor");
        // The search already listed Windsor; removing its place afterwards makes the lookup after
        // the pick fail, and the location is left empty.
        TestBackend.store().places.removeIf(p -> p.placeId.equals("pl-windsor"));
        ((RecyclerView) search.findViewById(R.id.address_predictions_recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        answer(filter, search);
        TestBackend.await(() -> filter.findViewById(R.id.btnApply).isEnabled());
        assertEquals("This place could not be found. Please choose another.", alert());
        assertEquals("", ((TextView) filter.findViewById(R.id.enterYourLocation)).getText().toString());
    }

    @Test
    public void aBidOnAnOpenBookingIsStored() {
        ListView list = openBidding();
        tap(list, "BD3001");
        // The commission shows once its text contains "£", after the tap opens the bid panel.
        TextView commission = home.findViewById(R.id.bid_commission);
        TestBackend.await(() -> commission.getText().toString().contains("£"));
        assertEquals("Commission: £31.25", commission.getText().toString());
        ((EditText) home.findViewById(R.id.bid_amount)).setText("45.50");
        click(home, R.id.btn_place_bid);
        TestBackend.await(() -> alert() != null);
        assertEquals("Your bid of £45.50 on BD3001 is placed.", alert());
        // Exactly one bid for bid-3001 by drv-james of 45.5; == is exact here as 45.5 is a binary
        // fraction.
        assertEquals(1, TestBackend.store().bids.stream().filter(b -> b.bookingId.equals("bid-3001")
                && b.driverId.equals("drv-james") && b.amount == 45.5).count());
        // After the bid, BD3001 leaves the list.
        TestBackend.await(() -> !refs(list).contains("BD3001"));
    }

    @Test
    public void aBookingNoLongerOpenIsRefusedWithItsMessage() {
        ListView list = openBidding();
        // Closed before the tap, so the tap is refused and the bid panel stays hidden.
        TestBackend.store().booking("bid-3002").status = "BiddingClosed";
        tap(list, "BD3002");
        TestBackend.await(() -> alert() != null);
        assertEquals("This booking is no longer open for bidding.", alert());
        assertEquals(View.GONE, home.findViewById(R.id.bid_panel).getVisibility());
    }

    @Test
    public void aBidRefusedByTheBackendShowsItsMessage() {
        ListView list = openBidding();
        tap(list, "BD3003");
        TestBackend.await(() -> home.findViewById(R.id.bid_panel).getVisibility() == View.VISIBLE);
        // Closed only after the panel opened, so the refusal comes when the bid is placed; its
        // text ends without the full stop of the refusal shown on tap, and no bid is stored.
        TestBackend.store().booking("bid-3003").status = "BiddingClosed";
        ((EditText) home.findViewById(R.id.bid_amount)).setText("80");
        click(home, R.id.btn_place_bid);
        TestBackend.await(() -> alert() != null);
        assertEquals("This booking is no longer open for bidding", alert());
        assertTrue(TestBackend.store().bids.stream().noneMatch(b -> b.bookingId.equals("bid-3003")));
    }
}
