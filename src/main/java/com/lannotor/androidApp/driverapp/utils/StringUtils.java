package com.lannotor.androidApp.driverapp.utils;

import java.util.Locale;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The card type's name as shown to the user and stored with the card: DINERS_CLUB gives "Diners Club". */
    public static String getCardType(String cardTypeName) {
        StringBuilder name = new StringBuilder();
        for (String word : cardTypeName.toLowerCase(Locale.UK).split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }
}
