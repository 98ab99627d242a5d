package com.lannotor.androidApp.driverapp.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.activities.AlertDialogActivity;
import com.lannotor.androidApp.driverapp.activities.CustomMediaMessagesActivity;
import com.lannotor.androidApp.driverapp.activities.DemoMessagesActivity;
import com.lannotor.androidApp.driverapp.models.Message;

/**
 * Hands on the push messages the backend sends this device. Data "type" is one of:
 * NEW_BOOKING, BOOKING_CHANGED, BOOKING_UNALLOCATED: sent on as the local broadcast of that name;
 * CHAT: "chatMessage" holds the new message as the chat API returns it (JSON), absent for a message
 * broadcast to every driver (the chat then loads its messages again); either reaches the chat only
 * while it is open; ALERT: "title", "message" and "alertType" (success, error, other).
 */
public class PushListenerService extends GcmListenerService {
    private final Gson chatGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            String type = data.getString("type", "");
            switch (type) {
                case "NEW_BOOKING":
                case "BOOKING_CHANGED":
                case "BOOKING_UNALLOCATED":
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(type));
                    break;
                case "CHAT":
                    String chatMessage = data.getString("chatMessage");
                    if (CustomMediaMessagesActivity.isActive && chatMessage != null) {
                        CustomMediaMessagesActivity.addMessageFromAgent(chatGson.fromJson(chatMessage, Message.class));
                    } else if (CustomMediaMessagesActivity.isActive) {
                        DemoMessagesActivity.fetchAgainForBroadcast();
                    }
                    break;
                case "ALERT":
                    Intent alert = new Intent(this, AlertDialogActivity.class);
                    alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alert.putExtra("titleText", data.getString("title"));
                    alert.putExtra("contentText", data.getString("message"));
                    alert.putExtra("type", data.getString("alertType"));
                    startActivity(alert);
                    break;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
