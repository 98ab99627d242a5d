/*
 * Builds an AlertDialog with a tinted icon on a coloured circle and up to three coloured buttons,
 * using chained setters. A self type lets each subclass keep its own return type. Button text,
 * click work and colours are stored in arrays indexed from the platform button constants. show()
 * turns each entry that has text into a real button, and the show listener colours the buttons
 * once the dialog has created them.
 */
package com.lannotor.androidApp.driverapp.libs.AwesomeDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.Button;

import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;

/**
 * An alert with an icon in a coloured circle and coloured buttons. Colours and icons are resource
 * ids. A button runs its Closure, if any, and then hides the dialog.
 */
abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    final Context mContext;
    final AlertDialog mDialog;
    private int mCircleColor;
    /**
     * Each array has one slot per button, at index -which - 1. So BUTTON_POSITIVE (-1) is slot 0,
     * BUTTON_NEGATIVE (-2) is slot 1 and BUTTON_NEUTRAL (-3) is slot 2. A colour of 0 means the
     * platform colour is kept.
     */
    private final int[] mButtonBackground = new int[3];
    private final int[] mButtonTextColor = new int[3];
    private final String[] mButtonText = new String[3];
    private final Closure[] mButtonClick = new Closure[3];

    AwesomeDialogBuilder(Context context) {
        mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
        // Buttons exist only after the dialog is shown, so colouring waits for the show listener.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                styleButtons();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        mDialog.setTitle(title);
        return self();
    }

    public T setMessage(String message) {
        mDialog.setMessage(message);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        // Only stored here. It is read by setDialogIconAndColor, so it must be set before that
        // call to change the circle.
        mCircleColor = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(mContext, mCircleColor != 0 ? mCircleColor : colorRes));
        // Without a circle colour, the circle takes the icon's tint colour. Calling mutate() keeps
        // the tint off other users of the same drawable.
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, drawableRes).mutate());
        DrawableCompat.setTint(icon, ContextCompat.getColor(mContext, colorRes));
        mDialog.setIcon(new LayerDrawable(new Drawable[]{circle, icon}));
        return self();
    }

    void setButtonText(int which, String text) {
        mButtonText[-which - 1] = text;
    }

    void setButtonClick(int which, Closure click) {
        mButtonClick[-which - 1] = click;
        // A click with no text still gets a button, labelled OK. Text set later overwrites that
        // label, and text set earlier is kept.
        mButtonText[-which - 1] = mButtonText[-which - 1] == null ? "OK" : mButtonText[-which - 1];
    }

    void setButtonColors(int which, int backgroundRes, int textColorRes) {
        // A value of 0 means "not given", so each public setter can pass 0 for the colour it
        // leaves alone.
        if (backgroundRes != 0) {
            mButtonBackground[-which - 1] = backgroundRes;
        }
        if (textColorRes != 0) {
            mButtonTextColor[-which - 1] = textColorRes;
        }
    }

    private void styleButtons() {
        for (int index = 0; index < 3; index++) {
            Button button = mDialog.getButton(-index - 1);
            // getButton returns null for a slot that was never given text.
            if (button == null) {
                continue;
            }
            if (mButtonBackground[index] != 0) {
                button.setBackgroundColor(ContextCompat.getColor(mContext, mButtonBackground[index]));
            }
            if (mButtonTextColor[index] != 0) {
                button.setTextColor(ContextCompat.getColor(mContext, mButtonTextColor[index]));
            }
        }
    }

    public void show() {
        for (int index = 0; index < 3; index++) {
            // Copied into a final local so that each listener keeps its own slot's Closure.
            final Closure click = mButtonClick[index];
            if (mButtonText[index] != null) {
                mDialog.setButton(-index - 1, mButtonText[index], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (click != null) {
                            click.exec();
                        }
                        // The Closure runs first, and then the dialog is dismissed.
                        hide();
                    }
                });
            }
        }
        mDialog.show();
    }

    public void hide() {
        mDialog.dismiss();
    }
}
