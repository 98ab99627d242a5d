/*
 * Exposes only the neutral button of AwesomeDialogBuilder. Each setter passes BUTTON_NEUTRAL,
 * which lands in slot 2 of the builder's arrays, and returns this for chaining.
 */
package com.lannotor.androidApp.driverapp.libs.AwesomeDialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;

/**
 * An alert with one (neutral) button.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setNeutralButtonText(String text) {
        setButtonText(DialogInterface.BUTTON_NEUTRAL, text);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonbackgroundColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_NEUTRAL, colorRes, 0);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonTextColor(int colorRes) {
        setButtonColors(DialogInterface.BUTTON_NEUTRAL, 0, colorRes);
        return this;
    }

    /**
     * Also labels the button OK if no text has been set yet.
     */
    public AwesomeInfoDialog setNeutralButtonClick(Closure click) {
        setButtonClick(DialogInterface.BUTTON_NEUTRAL, click);
        return this;
    }
}
