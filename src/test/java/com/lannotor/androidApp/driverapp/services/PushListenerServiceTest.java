package com.lannotor.androidApp.driverapp.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.AlertDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    /** Delivers a push message the way the GCM client does: as the listener service's start intent. */
    private static void deliver(String... data) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PushListenerService.class).putExtra("from", "208116371952");
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void bookingPushesBecomeTheirLocalBroadcasts() {
        TestBackend.start();
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("NEW_BOOKING");
        filter.addAction("BOOKING_CHANGED");
        filter.addAction("BOOKING_UNALLOCATED");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        deliver("type", "NEW_BOOKING");
        deliver("type", "BOOKING_UNALLOCATED");
        deliver("type", "SOMETHING_ELSE");
        assertEquals(2, received.size());
        assertEquals("NEW_BOOKING", received.get(0));
        assertEquals("BOOKING_UNALLOCATED", received.get(1));
    }

    @Test
    public void alertPushOpensAlertDialogActivityWithItsText() {
        TestBackend.start();
        deliver("type", "ALERT", "title", "Road closed", "message", "Avoid the high street", "alertType", "error");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRunner.next(AlertDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Road closed", shadowOf(dialog).getTitle().toString());
        assertEquals("Avoid the high street", shadowOf(dialog).getMessage().toString());
    }
}
