/*
 * Base for activities that turns on AppCompat's loading of vector drawables from resources after
 * the normal onCreate. Any exception here is passed to the app-wide handler.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // A process-wide static switch, so it affects every activity created after this call.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

}
