/*
 * Runs a chat screen in which a sent message appears at once under a temporary id and is then
 * swapped for the result posted back on the event bus. onSubmit adds the message as "temp-N" and
 * posts its parameters; the loaded handler replaces that entry with the returned message, and the
 * error handler replaces it with a copy under a new error id. Static fields hold the live screen's
 * root view and snackbar, so static methods elsewhere can show or dismiss notices and add incoming
 * messages. messagesAdapter comes from the parent class, and since the static addMessageFromAgent
 * uses it, it is a static field there. A connectivity receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.customViews.holders.CustomIncomingTextMessageViewHolder;
import com.lannotor.androidApp.driverapp.customViews.holders.CustomOutcomingTextMessageViewHolder;
import com.lannotor.androidApp.driverapp.events.ChatNetworkEvents;
import com.lannotor.androidApp.driverapp.models.LoginSuccess;
import com.lannotor.androidApp.driverapp.models.Message;
import com.lannotor.androidApp.driverapp.utils.receivers.NetworkStateReceiver;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

public class CustomMediaMessagesActivity extends DemoMessagesActivity
        implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        DialogInterface.OnClickListener,
        MessageHolders.ContentChecker<Message>,
        NetworkStateReceiver.ShowTopSnackbarInterface {
    /**
     * Set true in onCreate and onResume and false in onPause, so it reports whether this screen is
     * currently in the foreground.
     */
    public static Boolean isActive = false;
    private static final byte CONTENT_TYPE_VOICE = 1;
    String conversationID;
    LoginSuccess loginSuccess;
    /**
     * Assigned in onCreate to the current screen, before super.onCreate runs.
     */
    static Context instance;
    NetworkStateReceiver mNetworkReceiver;
    private MessagesList messagesList;
    TSnackbar snackbar;
    /**
     * Static so that showSnackBarForChat, itself static, can anchor its snackbar to the live
     * screen's root.
     */
    static View chatRootLayout;
    /**
     * Kept static so dismissSnackBar can later hide the notice that showSnackBarForChat shows.
     */
    public static TSnackbar slickSnackbar;


    /**
     * Launch failures are passed to ApplicationClass.handleException instead of being thrown to
     * the caller.
     */
    public static void open(Context context) {
        try {
            context.startActivity(new Intent(context, CustomMediaMessagesActivity.class));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Ids of entries still waiting for a send result, plus the error ids of failed sends.
     */
    private ArrayList<String> tempMsgIds = new ArrayList<>();
    /**
     * Post-incremented for each submit, so temporary ids never repeat while this screen lives.
     */
    private int tempMsgIdcounter = 0;
    private int errorMsgIdCounter = 0;
    private String dummyMsgId = "temp-";
    private String dummyErrorMsgId = "error-";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            //Set Login User
            loginSuccess = ApplicationClass.loginSuccess;
            instance = this;

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_custom_media_messages);
            chatRootLayout = findViewById(R.id.chatRootLayout);
            isActive = true;

            messagesList = (MessagesList) findViewById(R.id.messagesList);
            Button btnCHatTB = (Button) findViewById(R.id.btn_chat_tb);
            btnCHatTB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messagesiconl, 0, 0, 0);
            // Needs loginSuccess and messagesList set above, or building or attaching the adapter
            // fails.
            initAdapter();

            MessageInput input = (MessageInput) findViewById(R.id.input);
            input.setInputListener(this);
            input.setAttachmentsListener(this);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean onSubmit(CharSequence input) {

        try {

            // The first submit gives "temp-0" and the next "temp-1", because the counter
            // increments after it is read.
            String tempMId = dummyMsgId + tempMsgIdcounter++;
            tempMsgIds.add(tempMId);
            Message newMessage = new Message("TEXT",
                    input.toString(), ApplicationClass.conversationID, loginSuccess.getUserId(), tempMId
                    , LocalDateTime.now().toString());
            // Shown right away, before the server answers; the event handlers below find this
            // entry again by tempMId.
            messagesAdapter.addToStart(newMessage, true);
            // The message travels inside the params map, so its temporary id can come back in the
            // loaded event or on the failed message.
            GreenBusProvider.post(new ChatNetworkEvents.OnAddMessageLoadingStart(
                    buildnewMessageParmas
                            (newMessage,
                                    ApplicationClass.getInstance()
                                            .getConnectionId())));

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }

        // True is returned even when the try block failed.
        return true;
    }


    @Subscribe
    public void OnAddMessageLoaded(ChatNetworkEvents.OnAddMessageLoaded loaded) {
        try {
            // The response list carries the saved message at index 0 and the temporary id it
            // replaces at index 1.
            Message newMessageResponse = (Message) loaded.getResponse().get(0);
            String receivedTempMsgId = (String) loaded.getResponse().get(1);
            // Swaps the placeholder, found by its temporary id, for the message returned by the
            // server.
            messagesAdapter.update(receivedTempMsgId, newMessageResponse);
            tempMsgIds.remove(receivedTempMsgId);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }


    @Subscribe
    public void OnAddMessageError(ChatNetworkEvents.OnAddMessageByParamsError e) {
        try {
            String receivedTempMsgId = e.getmFailedMessage().getId();
            // A failed "temp-3" with the error counter at 0 becomes "temp-3error-0"; the counter
            // keeps repeated failures apart.
            String errorMsgId = receivedTempMsgId + dummyErrorMsgId + errorMsgIdCounter++;
            Message errorMessage = new Message(e.getmFailedMessage().getType(),
                    e.getmFailedMessage().getText(), e.getmFailedMessage().getConversationId()
                    , e.getmFailedMessage().getSenderId(), errorMsgId,
                    LocalDateTime.now().toString());
            // The failed placeholder stays in the list under its new error id, with the original
            // text and the current time.
            messagesAdapter.update(receivedTempMsgId, errorMessage);
            tempMsgIds.remove(receivedTempMsgId);
            // The temporary id is dropped and the error id is tracked in its place.
            tempMsgIds.add(errorMsgId);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onAddAttachments() {
        try {
            // Picking an item calls onClick below, which does nothing.
            new AlertDialog.Builder(this)
                    .setItems(R.array.view_types_dialog, this)
                    .show();
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            isActive = true;
            // A new receiver is built on each resume and subscribed to connectivity changes, and
            // this screen is passed to it as the callback that shows or hides the network
            // snackbar.
            mNetworkReceiver = new NetworkStateReceiver();
            registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            mNetworkReceiver.registerReceiver(this);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            isActive = false;
            // Pairs with the registration in onResume, so the receiver is only active while the
            // screen is in front.
            unregisterReceiver(mNetworkReceiver);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Static so code outside this screen can add an incoming message; it uses the adapter of the
     * last screen that ran initAdapter.
     */
    public static void addMessageFromAgent(Message message) {
        try {
            messagesAdapter.addToStart(
                    message, true);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * The map keys "newMsg" and "ConnectionId" are what the event's consumer reads, and an empty
     * map is returned if filling it throws.
     */
    public Map<String, Object> buildnewMessageParmas(Message newMsg, String connectionId) {
        Map<String, Object> options = new HashMap<>();
        try {

            LocalDate end = LocalDate.now();
            LocalDate start = end.minusWeeks(1);

            options.put("newMsg", newMsg);
            options.put("ConnectionId", connectionId);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
        return options;
    }

    @Override
    public boolean hasContentFor(Message message, byte type) {
        return false;
    }


    public static void showSnackBarForChat(String message, String type) {
        try {
            // Anchored to the static root of the last created screen.
            slickSnackbar = TSnackbar.make(chatRootLayout, message, TSnackbar.LENGTH_LONG);
            View snackbarView = slickSnackbar.getView();

            TextView txCustom = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            txCustom.setGravity(Gravity.CENTER_HORIZONTAL);

            int sidePadding = 0;
            txCustom.setPadding(sidePadding, 0, sidePadding, 0);
            snackbarView.setPadding(sidePadding, 0, sidePadding, 0);

            // A type containing "error" gets dark red, and any other type gets the outgoing bubble
            // color.
            if (type.contains("error")) {
                snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), R.color.DarkRed));
            } else {
                snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), R.color.outcoming_bubble_color));
            }

            // The indefinite duration overrides LENGTH_LONG, so the notice stays until
            // dismissSnackBar is called.
            slickSnackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            slickSnackbar.show();
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void showSnackBar(String message) {
        try {
            // Called by the network receiver; the notice stays up until the receiver calls
            // hideSnackBar.
            snackbar = TSnackbar.make(findViewById(R.id.chatRootLayout), message, TSnackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.DarkRed));
            snackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void hideSnackBar() {
        try {
            // The null check covers a hide that arrives before any notice has been shown.
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void clearMemorry() {
        instance = null;
        slickSnackbar = null;
        mNetworkReceiver = null;
        messagesList = null;
        snackbar = null;
        chatRootLayout = null;
    }

    public static void dismissSnackBar() {
        try {
            // Safe to call when no chat notice has been shown, since the field is still null then.
            if (slickSnackbar != null) {
                slickSnackbar.dismiss();
            }
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    private void initAdapter() {
        try {
            // Outgoing and incoming text messages each get their own holder class and layout.
            MessageHolders holdersConfig = new MessageHolders()
                    .setOutcomingTextConfig(
                            CustomOutcomingTextMessageViewHolder.class,
                            R.layout.item_custom_outcoming_text_message)
                    .setIncomingTextConfig(
                            CustomIncomingTextMessageViewHolder.class,
                            R.layout.item_custom_incoming_text_message);

            // The sender id marks which messages count as the user's own, and it comes from
            // loginSuccess set in onCreate.
            messagesAdapter = new MessagesListAdapter<>(loginSuccess.getUserId(), holdersConfig, imageLoader);
            // Passing this for selection, load-more and date headers relies on the listener
            // methods of the parent class.
            messagesAdapter.enableSelectionMode(this);
            messagesAdapter.setLoadMoreListener(this);
            messagesAdapter.setDateHeadersFormatter(this);
            messagesList.setAdapter(messagesAdapter);
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

}
