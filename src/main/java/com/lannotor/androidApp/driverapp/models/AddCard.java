package com.lannotor.androidApp.driverapp.models;

/**
 * The backend's answer when a card is refused.
 */
public class AddCard {
    public String Message;
}
