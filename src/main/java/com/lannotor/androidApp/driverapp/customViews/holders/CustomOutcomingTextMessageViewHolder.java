package com.lannotor.androidApp.driverapp.customViews.holders;

import android.view.View;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * The driver's own message. One the server has not stored yet (a "temp-" id) shows "Sending…" in place
 * of its time, and one that failed (an "error-" id) shows "Not sent".
 */
public class CustomOutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    public CustomOutcomingTextMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Message message) {
        try {
            super.onBind(message);
            if (message.getId().contains("error-")) {
                time.setText(R.string.chat_not_sent);
            } else if (message.getId().startsWith("temp-")) {
                time.setText(R.string.chat_sending);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
