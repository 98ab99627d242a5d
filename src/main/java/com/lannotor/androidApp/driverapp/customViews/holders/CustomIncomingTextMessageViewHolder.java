/*
 * Binds an incoming chat message through the library's text holder, then adds the author's name in
 * an extra text view from the same row.
 */
package com.lannotor.androidApp.driverapp.customViews.holders;

import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * A message from support: its text and time under the name of who wrote it.
 */
public class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {
    private final TextView userName;

    public CustomIncomingTextMessageViewHolder(View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.messageUserName);
    }

    @Override
    public void onBind(Message message) {
        // The library binds the text and time first. An exception from either step, such as from a
        // message with no user, goes to ApplicationClass.handleException instead of out of the
        // list.
        try {
            super.onBind(message);
            userName.setText(message.getUser().getName());
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
