/*
 * Models a chat message for ChatKit's message list, which reads it through IMessage. getUser
 * supplies the author, and getCreatedAt turns the stored local date-time text into a Date in the
 * device's time zone.
 */
package com.lannotor.androidApp.driverapp.models;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import java.util.Date;

/**
 * A chat message. createdAt is a local date-time such as 2024-05-01T10:15:30.123.
 */
public class Message implements IMessage {
    private String id;
    private String type;
    private String text;
    private String conversationId;
    private String senderId;
    /**
     * Kept as the text received and parsed again on each getCreatedAt call.
     */
    private String createdAt;
    /**
     * The constructor never sets this, so it is null for messages built here.
     */
    private Sender sender;

    public Message(String type, String text, String conversationId, String senderId, String id, String createdAt) {
        this.type = type;
        this.text = text;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.id = id;
        this.createdAt = createdAt;
    }

    /** Who wrote a message; a message the driver has just typed carries only the sender id. */
    public static class Sender implements IUser {
        private String id;
        private String name;
        private String avatar;

        Sender(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSenderId() {
        return senderId;
    }

    @Override
    public IUser getUser() {
        // Without a sender object, a new Sender holding only senderId is made on each call, and
        // its name and avatar are null.
        return sender != null ? sender : new Sender(senderId);
    }

    @Override
    public Date getCreatedAt() {
        // Reads createdAt as an ISO local date-time in the system default zone.
        // "2024-05-01T10:15:30.123" on a device at UTC+1 gives the instant 09:15:30.123 UTC. A
        // null or malformed createdAt makes parse throw.
        return DateTimeUtils.toDate(LocalDateTime.parse(createdAt).atZone(ZoneId.systemDefault()).toInstant());
    }
}
