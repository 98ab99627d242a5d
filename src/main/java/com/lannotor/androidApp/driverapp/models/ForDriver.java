package com.lannotor.androidApp.driverapp.models;

import java.util.List;

/**
 * The driver's conversation with support and its latest messages, oldest first.
 */
public class ForDriver {
    private static ForDriver instance;
    private String id;
    private List<Message> messages;

    public static void setInstance(ForDriver forDriver) {
        instance = forDriver;
    }

    public String getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
