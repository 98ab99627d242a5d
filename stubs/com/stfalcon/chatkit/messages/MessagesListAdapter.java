/* Stand-in for stfalcon chatkit (not served by any registry here): the chat list's adapter. Messages
   are held newest first (position 0 at the bottom), with a date header above each day's messages;
   it selects messages by long-press, copies their text, and asks for older ones at the list end. */
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MessagesListAdapter<M extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface Formatter<M> {
        String format(M message);
    }

    private static final int VIEW_DATE = 0;
    private static final int VIEW_INCOMING = 1;
    private static final int VIEW_OUTCOMING = 2;
    private static final int SELECTED_COLOR = 0x552196F3;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<M> messages = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private LinearLayoutManager layoutManager;
    private int loadMorePage;
    private int loadMoreAtCount;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Adds the newest message at the bottom, scrolling down to it when asked. */
    public void addToStart(M message, boolean scroll) {
        messages.add(0, message);
        refresh();
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages (newest first) above the oldest shown; reverse turns the given list round in place first. */
    public void addToEnd(List<M> olderMessages, boolean reverse) {
        if (reverse) {
            Collections.reverse(olderMessages);
        }
        messages.addAll(olderMessages);
        refresh();
    }

    /** Puts newMessage in the place of the message with id oldId; false when there is none. */
    public boolean update(String oldId, M newMessage) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(oldId)) {
                messages.set(i, newMessage);
                if (selectedIds.remove(oldId)) {
                    selectedIds.add(newMessage.getId());
                }
                refresh();
                return true;
            }
        }
        return false;
    }

    public void clear() {
        messages.clear();
        loadMorePage = 0;
        loadMoreAtCount = 0;
        if (!selectedIds.isEmpty()) {
            unselectAllItems();
        }
        refresh();
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void unselectAllItems() {
        selectedIds.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0);
        }
    }

    /** Puts the selected messages' text, oldest first, one a line, on the clipboard. */
    public void copySelectedMessagesText(Context context, Formatter<M> formatter, boolean deselectAfter) {
        StringBuilder copied = new StringBuilder();
        for (int i = messages.size() - 1; i >= 0; i--) {
            M message = messages.get(i);
            if (selectedIds.contains(message.getId())) {
                copied.append(copied.length() == 0 ? "" : "\n").append(formatter != null ? formatter.format(message) : message.getText());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("messages", copied.toString()));
        if (deselectAfter) {
            unselectAllItems();
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    private void refresh() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            M message = messages.get(i);
            items.add(message);
            if (i == messages.size() - 1 || !DateFormatter.isSameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt())) {
                items.add(message.getCreatedAt());
            }
        }
        // Every change rebuilds all items and calls notifyDataSetChanged, so no item animations
        // run, while chatkit notifies the inserted or changed positions.
        notifyDataSetChanged();
    }

    private void toggleSelection(String id) {
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedIds.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Asks once for older messages each time the list end comes into view with more items than last time.
                if (loadMoreListener != null && items.size() > loadMoreAtCount
                        && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    // This stub fires only once the very last item is visible, while chatkit's
                    // scroll listener asks for more a few items before the end.
                    loadMoreAtCount = items.size();
                    loadMoreListener.onLoadMore(++loadMorePage, messages.size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            return VIEW_DATE;
        }
        return senderId.equals(((M) item).getUser().getId()) ? VIEW_OUTCOMING : VIEW_INCOMING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_DATE) {
            return holders.create(parent, viewType == VIEW_OUTCOMING, imageLoader);
        }
        TextView header = new TextView(parent.getContext());
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setTextColor(Color.GRAY);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            Date date = (Date) item;
            ((TextView) holder.itemView).setText(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
            return;
        }
        final M message = (M) item;
        ((MessageHolders.BaseMessageViewHolder<M>) holder).onBind(message);
        boolean selected = selectedIds.contains(message.getId());
        holder.itemView.setSelected(selected);
        // Selection shows here as a fixed translucent background colour, while chatkit marks the
        // view selected and leaves its look to the bubble's selector drawables.
        holder.itemView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener == null) {
                    return false;
                }
                toggleSelection(message.getId());
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null && !selectedIds.isEmpty()) {
                    toggleSelection(message.getId());
                }
            }
        });
    }
}
