package com.lannotor.androidApp.driverapp.constants;

/**
 * Back-stack tags of the screens that are looked up by tag.
 */
public final class ClassConstants {
    public static final String LocationFrag_TAG = "locationFrag";
    public static final String CreditCardFrag_TAG = "creditCardFrag";
    public static final String AccountsFrag_TAG = "accountsFrag";

    private ClassConstants() {
    }
}
