/*
 * Drives the support chat screen under Robolectric against the test backend, signing in through
 * AppRunner and opening the chat from Home's chat button. The list helpers do not read laid-out
 * rows: they bind each adapter position into a fresh view holder, so positions off screen can be
 * read too. Date headers are told apart from messages by the " | " that joins a message's text and
 * time. Each test checks both the screen and TestBackend.store(), and every wait goes through
 * TestBackend.await, which pumps the main looper where the app's responses arrive and fails after
 * its round limit.
 */
package com.lannotor.androidApp.driverapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.stfalcon.chatkit.messages.MessageInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Chat with support. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Signs in, taps the chat button and takes the activity that click started; the chat is
     * treated as ready only once no snackbar view is present, and the await fails the test if one
     * stays.
     */
    private static CustomMediaMessagesActivity openChat(String username, String password) {
        AppRunner.signIn(username, password).findViewById(R.id.btn_chat_tb).performClick();
        CustomMediaMessagesActivity chat = AppRunner.next(CustomMediaMessagesActivity.class);
        TestBackend.await(() -> chat.findViewById(R.id.snackbar_text) == null);
        return chat;
    }

    private static RecyclerView list(CustomMediaMessagesActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.messagesList);
    }

    /** What the list shows at a position ("text | time", or a date header), bound into a fresh holder. */
    @SuppressWarnings("unchecked")
    private static String shown(RecyclerView list, int position) {
        // Creating a holder for the position's own view type and binding it directly is how a date
        // header and a message row each get their proper layout, whether or not the RecyclerView
        // has laid them out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        TextView text = (TextView) holder.itemView.findViewById(R.id.messageText);
        // A row with no messageText child is taken to be a date header whose root view is itself a
        // TextView; in the first test, position 4 reads "Yesterday" this way.
        return text == null ? ((TextView) holder.itemView).getText().toString()
                : text.getText() + " | " + ((TextView) holder.itemView.findViewById(R.id.messageTime)).getText();
    }

    /** The texts of the messages shown, newest first. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Headers are skipped, so an index into the result is not an adapter position: with one
        // header at position 4, text index 4 is adapter position 5. A message text that itself
        // contained " | " would be cut at its first one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String item = shown(list, i);
            if (item.contains(" | ")) texts.add(item.substring(0, item.indexOf(" | ")));
        }
        return texts;
    }

    /** The item view at a position, once the list has laid it out. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition stays null until layout reaches that position, so the
        // second lookup below only runs once it is non-null.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void send(CustomMediaMessagesActivity chat, String text) {
        // Types into the input's own EditText and clicks its send button, the same path a user's
        // tap takes.
        MessageInput input = (MessageInput) chat.findViewById(R.id.input);
        input.getInputEditText().setText(text);
        input.getButton().performClick();
    }

    private static List<Store.Message> stored(String conversationId) {
        // Linear search by id; returns null when no conversation matches, so callers that index
        // the result then throw a NullPointerException.
        for (Store.Conversation c : TestBackend.store().conversations) if (c.id.equals(conversationId)) return c.messages;
        return null;
    }

    @Test
    public void chatShowsTheLastMessagesSendsOneAndLoadsOlderOnScroll() {
        CustomMediaMessagesActivity chat = openChat("james", "james-pass-1");
        RecyclerView list = list(chat);
        List<String> texts = texts(list);
        // The first page holds 20 messages, newest at index 0 and oldest at index 19.
        assertEquals(20, texts.size());
        assertEquals("Got it, thanks.", texts.get(0));
        assertEquals("Got them, on our way.", texts.get(19));
        assertEquals("Yesterday", shown(list, 4));

        send(chat, "Stuck at the barrier");
        // Straight after the click, before the backend has answered, the new message sits at
        // position 0 with "Sending…" in place of its time.
        assertEquals("Stuck at the barrier | Sending…", shown(list, 0));
        TestBackend.await(() -> !shown(list, 0).endsWith("Sending…"));
        // 21 is the 20 first-page messages plus the sent one, so the answer adds to the list
        // rather than reloading it.
        assertEquals(21, texts(list).size());
        assertEquals("Stuck at the barrier", texts(list).get(0));
        // On the backend the message is the last of james's conversation, stored with james's user
        // id as sender.
        List<Store.Message> held = stored("conv-james");
        assertEquals("Stuck at the barrier", held.get(held.size() - 1).text);
        assertEquals("usr-james", held.get(held.size() - 1).senderId);

        // Scrolling to the last item makes the screen fetch older messages; more than 30 adapter
        // items (headers included) means a further page arrived.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 30);
        assertEquals("Morning, the app won't let me go online.", texts(list).get(30));
    }

    @Test
    public void aDriverWithoutAConversationStartsOneWithTheFirstMessage() {
        CustomMediaMessagesActivity chat = openChat("sara", "sara-pass-1");
        RecyclerView list = list(chat);
        // sara's account has no conversation, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        send(chat, "Hello, is anyone there?");
        TestBackend.await(() -> !shown(list, 0).endsWith("Sending…"));
        assertEquals(1, texts(list).size());
        // The new conversation's id is read back from ApplicationClass after the send, so the app
        // must have kept the id the first message created; stored returns null otherwise.
        assertEquals("Hello, is anyone there?", stored(ApplicationClass.conversationID).get(0).text);
    }

    @Test
    public void aMessageTheServerRefusesShowsNotSent() {
        CustomMediaMessagesActivity chat = openChat("james", "james-pass-1");
        // Emptying the backend's conversations after the chat opened leaves james's conversation
        // unknown to it, so the send is refused and the row shows "Not sent" where the time would
        // be.
        TestBackend.store().conversations.clear();

        send(chat, "Anyone?");
        TestBackend.await(() -> !shown(list(chat), 0).endsWith("Sending…"));
        assertEquals("Anyone? | Not sent", shown(list(chat), 0));
    }

    @Test
    public void selectedMessagesAreCopiedAndBackFirstClearsTheSelection() {
        CustomMediaMessagesActivity chat = openChat("james", "james-pass-1");
        RecyclerView list = list(chat);
        // A long click starts a selection; back with a selection active only clears it and leaves
        // the activity running.
        item(list, 0).performLongClick();
        chat.onBackPressed();
        assertFalse(chat.isFinishing());

        item(list, 0).performLongClick();
        // Once a selection exists, a plain click adds the next row to it before Copy runs.
        item(list, 1).performClick();
        shadowOf(chat).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // One line per selected message, "sender: text (time". Position 1 is copied first and
        // position 0 second, so the copy runs oldest first although the list shows newest first.
        String[] lines = clipboard.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("Emma (Support): Done, it's in your upcoming bookings. ("));
        assertTrue(lines[1], lines[1].startsWith("James Carter: Got it, thanks. ("));
        assertEquals("Message copied", ShadowToast.getTextOfLatestToast());
        // This back finishing the activity shows copying left no selection behind.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theOfflineBarShowsWhileTheNetworkIsLost() {
        CustomMediaMessagesActivity chat = openChat("james", "james-pass-1");
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network plus the connectivity broadcast makes the chat re-check the
        // network and show its offline bar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.await(() -> chat.findViewById(R.id.snackbar_text) != null);
        assertEquals("No internet connection", ((TextView) chat.findViewById(R.id.snackbar_text)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that is already true makes await idle the main looper exactly once and
        // return, which is enough for the bar to be dismissed.
        TestBackend.await(() -> true);
        assertNull(chat.findViewById(R.id.snackbar_text));
    }
}
