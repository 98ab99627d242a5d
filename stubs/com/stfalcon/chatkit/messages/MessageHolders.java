/* Stand-in for stfalcon chatkit (not served by any registry here): the holder classes and layouts
   that show incoming and outgoing text messages. Layouts name their views messageText, messageTime
   and (incoming, optional) messageUserAvatar. */
package com.stfalcon.chatkit.messages;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

public class MessageHolders {

    /**
     * Nothing in this stub consults a ContentChecker, while chatkit uses one for content types
     * registered with registerContentType.
     */
    public interface ContentChecker<M extends IMessage> {
        boolean hasContentFor(M message, byte type);
    }

    private Class<? extends BaseMessageViewHolder<? extends IMessage>> incomingTextHolder;
    private Class<? extends BaseMessageViewHolder<? extends IMessage>> outcomingTextHolder;
    private int incomingTextLayout;
    private int outcomingTextLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
        incomingTextHolder = holder;
        incomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
        outcomingTextHolder = holder;
        outcomingTextLayout = layout;
        return this;
    }

    /**
     * Only text holders are built here, while chatkit's MessageHolders also builds image-message
     * and date-header holders from its configs.
     */
    BaseMessageViewHolder<?> create(ViewGroup parent, boolean outcoming, ImageLoader imageLoader) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(outcoming ? outcomingTextLayout : incomingTextLayout, parent, false);
        try {
            BaseMessageViewHolder<?> holder = (outcoming ? outcomingTextHolder : incomingTextHolder)
                    .getConstructor(View.class).newInstance(view);
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A message holder needs a public constructor (View)", e);
        }
    }

    /** Shows a message's text and time. */
    public abstract static class BaseMessageViewHolder<M extends IMessage> extends RecyclerView.ViewHolder {
        protected ImageLoader imageLoader;
        protected final TextView text;
        protected final TextView time;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
            text = find("messageText");
            time = find("messageTime");
        }

        public void onBind(M message) {
            text.setText(message.getText());
            time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        }

        @SuppressWarnings("unchecked")
        protected <V extends View> V find(String idName) {
            int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
            return id == 0 ? null : (V) itemView.findViewById(id);
        }
    }

    public static class OutcomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Also shows the author's avatar, when the layout has a place for it and the author has one. */
    public static class IncomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        protected final ImageView userAvatar;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            userAvatar = find("messageUserAvatar");
        }

        @Override
        public void onBind(M message) {
            super.onBind(message);
            String avatar = message.getUser().getAvatar();
            if (userAvatar != null) {
                // Here only a null avatar hides the view, while chatkit also hides it when the
                // avatar is empty or no ImageLoader was given.
                userAvatar.setVisibility(avatar == null ? View.GONE : View.VISIBLE);
                if (avatar != null && imageLoader != null) {
                    imageLoader.loadImage(userAvatar, avatar);
                }
            }
        }
    }
}
