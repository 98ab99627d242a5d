/*
 * Opens a full-screen WebView on a URL. The URL is either passed straight through or replaced by a
 * portal page URL from string resources for the two known names. open puts the URL in the "url"
 * extra, and onCreate loads it.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;

/**
 * Shows a web page: "register" and "rentals" name the driver portal's pages, anything else is a URL.
 */
public class WebActivity extends AppCompatActivity {

    public static void open(Context context, String page) {
        String url = page;
        // Putting the literal first means a null page falls through as a null url instead of
        // throwing.
        if ("register".equals(page)) {
            url = context.getString(R.string.register_driver_url);
        } else if ("rentals".equals(page)) {
            url = context.getString(R.string.available_rentals_url);
        }
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WebView webView = new WebView(this);
            // A plain WebViewClient keeps followed links inside this WebView instead of opening a
            // browser.
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra("url"));
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
