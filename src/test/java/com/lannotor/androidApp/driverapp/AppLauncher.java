/*
 * Signs in through AppRunner with the driver and password taken from system properties. It then
 * selects each bottom-navigation tab of HomeActivity in turn and prints the visible text of the
 * content container under the tab's title.
 */
package com.lannotor.androidApp.driverapp;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its launcher as a user would and prints what each screen shows:
 * mvn -q test -Dtest=AppLauncher -Ddriver=james -Dpassword=james-pass-1
 * (not part of the test suite: surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        // Falls back to the built-in driver and password when -Ddriver or -Dpassword is not given.
        HomeActivity home = AppRunner.signIn(System.getProperty("driver", "james"), System.getProperty("password", "james-pass-1"));
        BottomNavigationView tabs = (BottomNavigationView) home.findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            MenuItem tab = tabs.getMenu().getItem(i);
            tabs.setSelectedItemId(tab.getItemId());
            // Gives the selected tab time to load from TestBackend before its text is read.
            settle();
            print(tab.getTitle().toString(), home);
        }
    }

    private static void settle() {
        // The condition depends only on the clock, so TestBackend.await returns about 1.5 seconds
        // later.
        long end = System.currentTimeMillis() + 1500;
        TestBackend.await(() -> System.currentTimeMillis() > end);
    }

    private static void print(String screen, Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.findViewById(R.id.contentContainer), text);
        System.out.println("== " + screen + " ==" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is invisible or gone is skipped together with all its children, so hidden
        // text is never printed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; each non-empty one goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so the printed lines follow the view
        // tree's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
