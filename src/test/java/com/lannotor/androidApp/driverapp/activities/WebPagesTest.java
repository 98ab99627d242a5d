/*
 * Checks the sign-in screen's three links, taking each page's URL from the WebView the opened
 * WebActivity shows. Two pages are served by the local backend on port 8089 and the privacy policy
 * by an outside site.
 */
package com.lannotor.androidApp.driverapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each link of the sign-in screen opens its one page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String open(int link) {
        LoginActivity login = AppRunner.launch();
        login.findViewById(link).performClick();
        WebActivity page = AppRunner.next(WebActivity.class);
        // next already took the WebActivity off the queue, so any further queued start would mean
        // one tap opened two pages.
        assertNull("one tap opens one page", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The page's WebView is expected to be the first and only content view of WebActivity.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void eachLinkOpensItsPage() {
        assertEquals("http://127.0.0.1:8089/pages/register", open(R.id.register_as_a_driver));
        assertEquals("http://127.0.0.1:8089/pages/rentals", open(R.id.available_rentals));
        assertEquals("https://driver-portal.example/privacy-policy/", open(R.id.privacy_policy));
    }
}
