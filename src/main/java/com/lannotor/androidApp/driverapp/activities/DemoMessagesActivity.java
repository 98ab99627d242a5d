/*
 * Loads a driver's chat conversation through event-bus round trips and shows it in a ChatKit
 * message list; subclasses supply the layout. onStart registers the chat handler and this activity
 * on the bus, then posts a load-start event with the page size. OnForDriverLoaded stores the
 * conversation id and fills messageList and the shared adapter. Scrolling back calls onLoadMore,
 * which asks for messages before the last one held, and OnGetMessageByParamsLoaded appends them.
 * messagesAdapter is never assigned in this class, so it has to be set before these handlers run;
 * events are only received between onStart and onStop.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.events.ChatNetworkEvents;
import com.lannotor.androidApp.driverapp.models.ForDriver;
import com.lannotor.androidApp.driverapp.models.Message;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitChatHandler;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.MessagingUtils;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Acts as the adapter's selection and load-more listener and as the date-header formatter, so one
 * activity drives the whole list.
 */
public abstract class DemoMessagesActivity extends AppCompatActivity
        implements MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener,
        DateFormatter.Formatter {

    protected ImageLoader imageLoader;
    /**
     * Static, so one adapter is shared by every instance of every subclass; neither onDestroy nor
     * sweep clears it.
     */
    protected static MessagesListAdapter<Message> messagesAdapter;
    private RetrofitChatHandler chatHandler;
    List<Message> messageList;
    private Menu mMenu;
    private int selectionCount;
    private Date lastLoadedDate;
    /**
     * Set in onCreate, before the superclass call, so it is available while the subclass builds
     * its views.
     */
    static Context instance;
    /**
     * Page size. It is sent as "messages" on the first load and as "max" on load-more, and
     * onLoadMore only asks for older messages once at least this many are held.
     */
    private static final int TOTAL_MESSAGES_COUNT = 20;
    TSnackbar snackbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            instance = this;
            super.onCreate(savedInstanceState);

            // Created once per activity object; onStart relies on it being non-null, and sweep
            // sets it back to null on destroy.
            if (chatHandler == null) {
                chatHandler = new RetrofitChatHandler();
            }
            this.imageLoader = new ImageLoader() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    // profile_icon shows until Picasso finishes loading the avatar URL.
                    Picasso.with(DemoMessagesActivity.this).load(url).placeholder(R.drawable.profile_icon).into(imageView);
                }
            };

            if (getSupportActionBar() != null) {
                // Replaces the default title with the custom actionbar layout. The title is set to
                // the chat string, and the dashboard and chat buttons are hidden because this is
                // already the chat screen.
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.actionbar);
                TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
                toolBarTitle.setText(getResources().getString(R.string.chat));
                Button btnDashboard = (Button) findViewById(R.id.btn_dashboard_tb);
                btnDashboard.setVisibility(View.GONE);
                Button btnChat = (Button) findViewById(R.id.btn_chat_tb);
                btnChat.setVisibility(View.GONE);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Order matters: the handler must be listening before the load-start event on the next
            // lines is posted, and this activity must be registered before the reply can arrive.
            chatHandler.registerToBus();
            // Loading First Messages
            GreenBusProvider.register(this);
            CustomMediaMessagesActivity.showSnackBarForChat("Fetching Messages ...", "");
            GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingStart(buildForDriverOptions()));
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Builds the first-load query, {"messages": "20"}. It is static so that fetchAgainForBroadcast
     * can reuse it without an activity.
     */
    public static Map<String, String> buildForDriverOptions() {
        final Map<String, String> forDriverOptions = new HashMap<>();
        forDriverOptions.put("messages", TOTAL_MESSAGES_COUNT + "");
        return forDriverOptions;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void OnForDriverLoaded(final ChatNetworkEvents.OnForDriverLoaded event) {
        try {

            // The conversation id is stored app-wide; onLoadMore reads it back as the load-more
            // target.
            ApplicationClass.getInstance().setConversationID(event.getResponse().getId());
            ForDriver.setInstance(event.getResponse());


            final List<Message> forDriver = event.getResponse().getMessages();

            // The first response is adopted as the list. A later full reload, from a restart or
            // from fetchAgainForBroadcast, first empties the old list and the adapter, so the new
            // page replaces the old messages instead of being added to them.
            if (messageList == null) {
                messageList = forDriver;
            } else {
                messageList.clear();
                messagesAdapter.clear();
                messagesAdapter.notifyDataSetChanged();

                messageList = forDriver;

            }

            // Passing true lets the adapter reverse the page as it adds it. Older pages are
            // reversed by hand in OnGetMessageByParamsLoaded instead.
            messagesAdapter.addToEnd(messageList, true);
            CustomMediaMessagesActivity.dismissSnackBar();

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Subscribe
    public void OnForDriverError(final ChatNetworkEvents.OnForDriverLoadingError event) {
        try {
            // Only the snackbar changes, so any messages already shown stay in place.
            CustomMediaMessagesActivity.showSnackBarForChat("Error Fetching Messages ...", "error");

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
            mMenu = menu;
            // Hides the copy action at start, since nothing is selected. mMenu must be assigned
            // first, because onSelectionChanged uses it.
            onSelectionChanged(0);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // With nothing selected, Home leaves the screen. With a selection, it only
                    // clears the selection.
                    if (selectionCount == 0) {
                        super.onBackPressed();
                        this.finish();
                    } else {
                        messagesAdapter.unselectAllItems();
                    }
                    break;
                case R.id.action_copy:
                    // The text of each selected message is built by getMessageStringFormatter
                    // before it is copied.
                    messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                    MessagingUtils.showToast(this, R.string.copied_message, true);
                    break;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            if (selectionCount == 0) {
                this.finish();
            } else {
                messagesAdapter.unselectAllItems();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        try {
            if (messageList != null) {
                // The last held message's id is the cursor for the next request. Example: with 20
                // held, older messages are requested before the id at index 19. With 15 held, no
                // request is made. After 12 more arrive (32 held), the next scroll requests again.
                if (messageList.size() >= TOTAL_MESSAGES_COUNT) {
                    //make request for more
                    loadMessages(ApplicationClass.getInstance().getConversationID(), messageList.get(messageList.size() - 1).getId());
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        try {
            this.selectionCount = count;
            mMenu.findItem(R.id.action_copy).setVisible(count > 0);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    protected void loadMessages(String conversationId, String beforeMessageId) {//load more messages
        try {
            // The request carries conversationId, beforeMessageId, and "max" = "20". The reply
            // comes back as OnGetMessageByParamsLoaded or OnGetMessageByParamsError.
            Map<String, String> params = new HashMap<>();
            params.put("conversationId", conversationId);
            params.put("beforeMessageId", beforeMessageId);
            params.put("max", TOTAL_MESSAGES_COUNT + "");
            //make request
            GreenBusProvider.post(new ChatNetworkEvents.OnGetMessageByParamsLoadingStart(params));
            CustomMediaMessagesActivity.showSnackBarForChat("Loading more messages ...", "");
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Subscribe
    public void OnGetMessageByParamsLoaded(final ChatNetworkEvents.OnGetMessageByParamsLoaded event) {
        try {
            List<Message> momreMessages = event.getResponse();

            if (momreMessages != null && !momreMessages.isEmpty()) {
                // Reverses the page in place. event.getResponse() is the same list object, so
                // messageList and the adapter, which is called with reverse false, receive the
                // same order.
                Collections.reverse(momreMessages);
                messageList.addAll(momreMessages);
                messagesAdapter.addToEnd(event.getResponse(), false);

            }
            // Runs for an empty page too, so the "Loading more" snackbar never stays on screen.
            CustomMediaMessagesActivity.dismissSnackBar();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Subscribe
    public void OnGetMessageByParamsError(final ChatNetworkEvents.OnGetMessageByParamsError event) {
        try {
            // Failures are only logged. The list is unchanged, and a later scroll can try again.
            Timber.e("Error while fetching previous messages: load more : chat/messages/: %s ", event);
            CustomMediaMessagesActivity.dismissSnackBar();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
                try {
                    // Each message becomes "Name: text (Mar 5, Tue at 3:07 PM)" in the default
                    // locale. A message with null text shows "[attachment]". If formatting throws,
                    // the message contributes "".
                    String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                            .format(message.getCreatedAt());

                    String text = message.getText();
                    if (text == null) text = "[attachment]";

                    return String.format(Locale.getDefault(), "%s: %s (%s)",
                            message.getUser().getName(), text, createdAt);
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }
                return "";
            }
        };
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Unregisters in reverse of onStart's order. After this, replies to requests still in
            // flight no longer reach this activity.
            GreenBusProvider.unregister(this);
            chatHandler.unregisterFromBus();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sweep clears only the handler and the message list; the static adapter and instance keep
        // their values.
        sweep();
    }


    private void clearMemory() {
        imageLoader = null;
        messagesAdapter = null;
        mMenu = null;
        instance = null;
        lastLoadedDate = null;
        messageList = null;
        chatHandler = null;
        snackbar = null;
    }

    private void sweep() {
        chatHandler = null;
        messageList = null;
    }

    @Override
    public String format(Date date) {
        try {
            // Date headers read "Today", "Yesterday", or the day-month-year template. If
            // formatting throws, the header is "".
            if (DateFormatter.isToday(date)) {
                return "Today";
            } else if (DateFormatter.isYesterday(date)) {
                return "Yesterday";
            } else {
                return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onSupportNavigateUp() {
        try {

            // Home is started as a new task with the current task cleared. The chat screen is
            // removed by the cleared task, not by a finish call.
            final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return (true);
    }


    /**
     * Static, so it can be called without an activity reference. The reply is only handled if a
     * chat activity is currently registered on the bus, that is, between its onStart and onStop.
     */
    public static void fetchAgainForBroadcast() {
        CustomMediaMessagesActivity.showSnackBarForChat("Fetching Broadcast Message ...", "");
        GreenBusProvider.post(new ChatNetworkEvents.OnForDriverLoadingStart(buildForDriverOptions()));
    }
}
