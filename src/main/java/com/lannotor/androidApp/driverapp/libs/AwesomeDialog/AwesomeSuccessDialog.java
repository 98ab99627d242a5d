/*
 * Exposes the positive and negative buttons of AwesomeDialogBuilder. Each setter passes the
 * matching platform constant, so positive settings land in slot 0 and negative ones in slot 1 of
 * the builder's arrays. Colour setters pass 0 for the other colour, so that colour stays as it was
 * set.
 */
package com.lannotor.androidApp.driverapp.libs.AwesomeDialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;

/**
 * An alert with a positive and a negative button.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        setButtonText(DialogInterface.BUTTON_POSITIVE, text);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        setButtonText(DialogInterface.BUTTON_NEGATIVE, text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_POSITIVE, colorRes, 0);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_NEGATIVE, colorRes, 0);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_POSITIVE, 0, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonTextColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_NEGATIVE, 0, colorRes);
        return this;
    }

    /**
     * Each click setter gives its button the label OK if it has no text yet. A dialog with both
     * clicks set and no texts therefore shows two OK buttons.
     */
    public AwesomeSuccessDialog setPositiveButtonClick(Closure click) {
        setButtonClick(DialogInterface.BUTTON_POSITIVE, click);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure click) {
        setButtonClick(DialogInterface.BUTTON_NEGATIVE, click);
        return this;
    }
}
