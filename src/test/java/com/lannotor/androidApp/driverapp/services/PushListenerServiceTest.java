/*
 * Robolectric tests that play push messages into PushListenerService and check what the open
 * screens do with them. deliver builds the service's start intent from key and value pairs and
 * runs onStartCommand directly. The tests then check three things: the Upcoming list loads more
 * rows, AlertDialogActivity is started with the alert's text, or the chat list shows the message.
 * Each test changes TestBackend.store() first where the app must fetch the result rather than read
 * it from the push.
 */
package com.lannotor.androidApp.driverapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.AlertDialogActivity;
import com.lannotor.androidApp.driverapp.activities.CustomMediaMessagesActivity;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;

import server.Store;

/** A delivered push message reaches the screen that waits for it. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    /** Delivers a push message as the GCM client does: as the listener service's start intent. */
    private static void deliver(String... data) {
        // Every delivery carries the same "from" extra, and the other extras come from data.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PushListenerService.class).putExtra("from", "208116371952");
        // Arguments are read as key, value pairs. For example, deliver("type", "CHAT") adds one
        // extra, type = CHAT. An odd count would index past the end of the array on the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // create() and then startCommand(0, 1) run onCreate and onStartCommand synchronously, with
        // flags 0 and start id 1, so the service has handled the message when deliver returns.
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
    }

    /** Whether the chat list holds a message with this text, bound as the list would show it. */
    private static boolean shows(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for each position, so every message is read as it would be
            // shown, whether or not it is on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Item types without a messageText view give null and are skipped.
            TextView shown = (TextView) holder.itemView.findViewById(R.id.messageText);
            if (shown != null && shown.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static int upcomingRows(HomeActivity home) {
        ListView list = (ListView) home.findViewById(R.id.advanceDateListView);
        // Gives 0 until the list and its adapter exist, so the await below can poll from the
        // moment the tab is selected. The count includes date header rows.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void newBookingPushMakesUpcomingLoadAgain() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_upcoming);
        TestBackend.await(() -> upcomingRows(home) > 0);
        int before = upcomingRows(home);
        // Takes the first booking still open to bids and allocates it to james in the store alone.
        // get() throws if the backend holds no such booking.
        Store.Booking offered = TestBackend.store().bookings.stream().filter(b -> "OpenToBid".equals(b.status)).findFirst().get();
        offered.driverId = "drv-james";
        offered.status = "Allocated";

        deliver("type", "NEW_BOOKING");
        // Only the NEW_BOOKING push can make the app see the change, shown as more rows than
        // before.
        TestBackend.await(() -> upcomingRows(home) > before);
    }

    @Test
    public void alertPushOpensAlertDialogActivityWithItsText() {
        // Starts the backend without signing in: the alert must open even with no screen of the
        // app showing.
        TestBackend.start();
        deliver("type", "ALERT", "title", "Road closed", "message", "Avoid the high street", "alertType", "error");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The activity is started from the service, not from an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRunner.next(AlertDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Road closed", shadowOf(dialog).getTitle().toString());
        // The dialog's title and message come from the push's title and message extras.
        assertEquals("Avoid the high street", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void chatPushesReachTheOpenChat() {
        HomeActivity home = AppRunner.signIn("james", "james-pass-1");
        home.findViewById(R.id.btn_chat_tb).performClick();
        CustomMediaMessagesActivity chat = AppRunner.next(CustomMediaMessagesActivity.class);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.messagesList);
        // Waits for a message that is already in the conversation, so the chat has loaded before
        // any push arrives.
        TestBackend.await(() -> shows(messages, "Got it, thanks."));

        deliver("type", "CHAT", "chatMessage", "{\"Id\":\"msg-push\",\"Type\":\"TEXT\",\"Text\":\"Your next pickup is ready.\","
                + "\"ConversationId\":\"conv-james\",\"SenderId\":\"usr-support\",\"CreatedAt\":\"" + LocalDateTime.now().withNano(0) + "\"}");
        // Checked without waiting. A CHAT push that carries the message as JSON adds it to the
        // open chat during delivery.
        assertTrue(shows(messages, "Your next pickup is ready."));

        Store.Message toAll = new Store.Message();
        toAll.id = "msg-all";
        toAll.senderId = "usr-support";
        toAll.text = "Heathrow T5 pickup point has moved.";
        toAll.createdAt = LocalDateTime.now().withNano(0).toString();
        // Added only to james's conversation in the store, so the next push carries no message of
        // its own.
        TestBackend.store().conversations.stream().filter(c -> c.driverId.equals("drv-james")).findFirst().get().messages.add(toAll);
        deliver("type", "CHAT");
        // A CHAT push with no chatMessage extra makes the chat fetch from the backend, so the test
        // has to wait for the new text.
        TestBackend.await(() -> shows(messages, "Heathrow T5 pickup point has moved."));
    }
}
