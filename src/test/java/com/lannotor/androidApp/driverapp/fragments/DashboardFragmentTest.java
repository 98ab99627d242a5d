/*
 * Robolectric tests that sign in as james, open the dashboard from the toolbar and check what it
 * shows against figures worked out again from the test backend's store. assertWeekShown waits
 * until the seven-day list starts at the expected Monday. It then sums drv-james's completed
 * bookings for that week and compares the totals, each day's commission and the chart's bar
 * proportions, which it reads by drawing the chart onto a recording Canvas. The tests page back
 * and forward a week, clear the store's tokens to get the error view, and press back to get the
 * toolbar buttons again.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/** The week's figures, chart and days from the driver's completed bookings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The seed's commission of a booking: its mileage bands (or manual price), extras and waiting. */
    private static double commission(Store.Booking b) {
        // A manually priced booking starts from its manual commission and earns nothing from the
        // bands; any other booking starts at zero and earns from each band below.
        double c = b.manuallyPriced ? b.manualCommission : 0;
        for (Store.Band band : TestBackend.store().mileageBands) {
            // An open band (toMiles null) runs to the booking's distance, and a closed one stops
            // at its upper bound. For 25 miles, a band from 10 to 20 counts 10 miles, an open band
            // from 20 counts 5, and a band from 30 gives max(0, 25 - 30) = 0.
            double top = band.toMiles == null ? b.distance : Math.min(b.distance, band.toMiles);
            c += b.manuallyPriced ? 0 : Math.max(0, top - band.fromMiles) * band.rate;
        }
        // Extras and waiting commission are added for both kinds of booking.
        return c + b.extrasCommission + b.waitingCommission;
    }

    private static void assertWeekShown(HomeActivity home, LocalDate monday) {
        // Expected label of the first row: short day name, day of month and short month, in UK
        // English.
        String mondayRow = monday.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK));
        // Polling on the first row's date, and not only on the row count, keeps the check from
        // passing while the week shown before is still on screen.
        TestBackend.await(() -> {
            ListView days = home.findViewById(R.id.dashboard_listview);
            return days != null && days.getAdapter().getCount() == 7
                    && text(days.getAdapter().getView(0, null, days).findViewById(R.id.breakdown_day)).equals(mondayRow);
        });
        ListView days = home.findViewById(R.id.dashboard_listview);
        // Advances the main looper by one second, so that posted and delayed work has run before
        // the views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int count = 0;
        double distance = 0, total = 0;
        double[] perDay = new double[7];
        for (Store.Booking b : TestBackend.store().bookings) {
            // Day index from the week's Monday: 0 is Monday and 6 is Sunday. Bookings from other
            // weeks give a negative index or one of 7 or more and are filtered out below.
            int day = (int) (LocalDateTime.parse(b.dateTime).toLocalDate().toEpochDay() - monday.toEpochDay());
            if ("drv-james".equals(b.driverId) && "Completed".equals(b.status) && day >= 0 && day < 7) {
                count++;
                distance += b.distance;
                perDay[day] += commission(b);
                total += commission(b);
            }
        }
        // The expected texts are built with the same string resources the app formats with, so
        // these checks compare values, not formatting.
        assertEquals(String.valueOf(count), text(home.findViewById(R.id.dash_total_bookings)));
        assertEquals(home.getString(R.string.dashboard_money, total), text(home.findViewById(R.id.dash_total_commission)));
        assertEquals(home.getString(R.string.dashboard_distance, distance), text(home.findViewById(R.id.dash_total_distance)));
        // Each row's commission is compared with the day total at the same index, so the rows must
        // run Monday to Sunday.
        ListAdapter adapter = days.getAdapter();
        for (int i = 0; i < 7; i++) {
            assertEquals(home.getString(R.string.dashboard_money, perDay[i]), text(adapter.getView(i, null, days).findViewById(R.id.breakdown_commission)));
        }

        List<String> labels = new ArrayList<>();
        List<Float> bars = new ArrayList<>();
        // The anonymous Canvas draws nothing. It records the text the chart draws and the heights
        // of its rounded rectangles, in drawing order.
        home.findViewById(R.id.mpcharts).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                // Rounded rectangles painted in BrandWhite are left out, so only coloured bars are
                // kept.
                if (paint.getColor() != home.getResources().getColor(R.color.BrandWhite)) {
                    bars.add(rect.height());
                }
            }
        });
        // The first seven texts drawn are the day labels, and the eighth is the "£0" axis label.
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), labels.subList(0, 7));
        assertEquals("£0", labels.get(7));
        float highest = 0;
        double most = 0;
        // Bars are compared by share of the tallest, not by pixel height. Day totals of 10, 20 and
        // 0 against bars of 50, 100 and 0 px both give 0.5, 1 and 0. A week with no commission
        // gives 0 on both sides.
        for (int i = 0; i < 7; i++) {
            highest = Math.max(highest, bars.get(i));
            most = Math.max(most, perDay[i]);
        }
        for (int i = 0; i < 7; i++) {
            assertEquals(most == 0 ? 0 : perDay[i] / most, highest == 0 ? 0 : bars.get(i) / highest, 0.01);
        }
    }

    @Test
    public void dashboardShowsThisWeekThenThePreviousAndNextWeek() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        home.findViewById(R.id.btn_dashboard_tb).performClick();
        // This week's Monday, which is today when today is a Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertWeekShown(home, monday);
        // Next is expected to be enabled only when today is a Sunday.
        assertEquals(LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY, home.findViewById(R.id.dash_next).isEnabled());

        home.findViewById(R.id.dash_prev).performClick();
        assertWeekShown(home, monday.minusWeeks(1));
        // From last week, next must always be enabled.
        assertTrue(home.findViewById(R.id.dash_next).isEnabled());

        home.findViewById(R.id.dash_next).performClick();
        assertWeekShown(home, monday);
    }

    @Test
    public void aRefusedRequestShowsTheErrorInsteadOfTheWeek() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        // With the store's tokens cleared, the backend refuses the dashboard request made with the
        // signed-in session.
        TestBackend.store().tokens.clear();
        home.findViewById(R.id.btn_dashboard_tb).performClick();
        TestBackend.await(() -> home.findViewById(R.id.emptyViewText) != null
                && home.findViewById(R.id.emptyViewText).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong.Please check your internet connection and try again", text(home.findViewById(R.id.emptyViewText)));
        // On error the week's content is hidden and only the message is left.
        assertEquals(View.GONE, home.findViewById(R.id.dashboard_root_layout).getVisibility());
    }

    @Test
    public void backFromTheDashboardGivesTheToolbarButtonsBack() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        home.findViewById(R.id.btn_dashboard_tb).performClick();
        ShadowLooper.idleMainLooper();
        // The dashboard hides the chat layout while it is showing; back must bring both it and the
        // dashboard button back.
        assertEquals(View.GONE, home.findViewById(R.id.chat_layout).getVisibility());
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.chat_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_dashboard_tb).getVisibility());
    }
}
