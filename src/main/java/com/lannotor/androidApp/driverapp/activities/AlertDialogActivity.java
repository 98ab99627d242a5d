/*
 * Shows one alert dialog built from intent extras and closes itself when the user presses OK.
 * "titleText" and "contentText" fill the dialog. "type" selects the style: "success" gives
 * SUCCESS, "error" gives FAIL, and anything else or no value keeps WARN. With no extras the dialog
 * has empty text and the WARN style.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;

public class AlertDialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is built so the orientation is set first.
        checkForCompatability();
        try{
        Bundle bun = getIntent().getExtras();
        String title="";
        String content="";
        SweetAlertUtils.LightSwitch lightSwitch= SweetAlertUtils.LightSwitch.WARN;
        if(bun!=null){
            if(bun.getString("titleText")!=null && bun.getString("titleText")!="")
                title=  bun.getString("titleText");
            if( bun.getString("contentText")!=null && bun.getString("contentText")!="")
                content = bun.getString("contentText");
            String type=bun.getString("type");
            if(type!=null && type!=""){
                if("success".equals(type))
                    lightSwitch= SweetAlertUtils.LightSwitch.SUCCESS;
                else if("error".equals(type))
                    lightSwitch= SweetAlertUtils.LightSwitch.FAIL;
            }
        }
       SweetAlertUtils.showAlert(AlertDialogActivity.this, title, content, "OK", lightSwitch, new Closure() {
            @Override
            public void exec() {
                // The activity exists only to host the dialog, so dismissing it ends the activity.
                finish();
            }
        });
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    private void checkForCompatability() {
        try {
            // From API 26 the orientation is left unchanged and only a log line is written; below
            // it the screen is locked to portrait, following the sensor between normal and
            // reversed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("AlertDialogActicity", "API 26");

            } else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
