/*
 * Builds the app's alert dialogs and progress spinner, each styled as warning, success or error
 * (and, for one builder, expense) from a LightSwitch value. The static methods share one pattern:
 * create the dialog, set title and message, and pick background, circle, icon and button colours
 * for the chosen switch. They then attach the Closure actions to the buttons and either show the
 * dialog or return it to the caller. A plain platform AlertDialog is used for the single-button
 * disclosure prompt, whose choice is reported through alertDialogCallbacks. The instance only
 * holds a LightSwitch chosen through the Switch methods.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeInfoDialog;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SweetAlertUtils {

    /**
     * Set only by the Switch methods below; none of the static dialog builders read it.
     */
    public LightSwitch position;


    /**
     * Lets callers subclass without overriding onAgreed, which does nothing here.
     */
    public abstract static class DialogActionCallBacks implements alertDialogCallbacks {
        @Override
        public void onAgreed() { }
    }

    /**
     * WARN and SUCCESS select their own styles in every builder, EXPENSE only in
     * getActionableAlerts; every other value gets the error style.
     */
    public enum LightSwitch {
        WARN, SUCCESS,FAIL, RATING, EXPENSE
    }

    /**
     * Implemented by callers of showDisclosureAlertDialog; onAgreed fires when its only button is
     * pressed.
     */
    public interface alertDialogCallbacks {
        void onAgreed();
    }

    public void SwitchWARN() {
        Switch(LightSwitch.WARN);

    }

    public void SwitchSUCCESS() {
        Switch(LightSwitch.SUCCESS);

    }

    public void SwitchFAIL() {
        Switch(LightSwitch.FAIL);

    }
    public void SwitchRating() {
        Switch(LightSwitch.RATING);
    }

    public void SwitchExpense() {Switch(LightSwitch.EXPENSE); }

    /**
     * All five public Switch methods funnel here, so position holds the last one called; it is
     * null until one is.
     */
    private void Switch(LightSwitch position) {
        this.position = position;
    }


    /**
     * Builds but does not show the spinner; the caller must call show() and later dismiss it. It
     * cannot be cancelled by the user, dims the screen behind it by half and is 115 by 115 in
     * size. showText is unboxed, so it must not be null.
     */
    public static KProgressHUD showProgressWheel(Context context, Boolean showText) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.progress_wheel_background))
                .setSize(115, 115);

        // The label is fixed English text, not a string resource.
        if (showText)
            hud.setLabel("Please wait...");

        return hud;
    }

    /**
     * One-button dialog that the user may also dismiss by cancelling it; the button runs action.
     * Only WARN and SUCCESS have their own look; FAIL, RATING and EXPENSE all fall to the error
     * style.
     */
    public static void showAlert(@NonNull Context context, String title, String msg, String btn, @NonNull LightSwitch lightSwitch, Closure action) {
        AwesomeInfoDialog dialog = new AwesomeInfoDialog(context);
        // setTitle and setMessage return the dialog, so they chain; the colour and button setters
        // are called separately.
        dialog.setTitle(title).setMessage(msg).setCancelable(true);

        if (lightSwitch == LightSwitch.WARN) {

            dialog.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            // The warning style pairs black icon and button text with the warning background,
            // unlike the white text of the other styles.
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setNeutralButtonText(btn);
            dialog.setNeutralButtonTextColor(android.R.color.black);
        } else if (lightSwitch == LightSwitch.SUCCESS) {
            dialog.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setNeutralButtonText(btn);
            dialog.setNeutralButtonTextColor(R.color.BrandWhite);

        } else {
            dialog.setNeutralButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            dialog.setNeutralButtonText(btn);
            dialog.setNeutralButtonTextColor(R.color.BrandWhite);
        }

        dialog.setNeutralButtonClick(action);
        dialog.show();
    }

    /**
     * Two-button dialog shown at once; it is not cancelable, so the user leaves it only through
     * one of the buttons. As in showAlert, any switch other than WARN or SUCCESS gets the error
     * style, including EXPENSE.
     */
    public static void showActionableAlerts(@NonNull Context context, String title, String msg,
                                            String cancelBtn, String btnText,
                                            @NonNull LightSwitch lightSwitch, @NonNull Closure cancelAction,
                                            @NonNull Closure actionCallback) {


        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context);
        dialog.setTitle(title).setMessage(msg).setCancelable(false);
        if (lightSwitch == LightSwitch.WARN) {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setPositiveButtonText(btnText);
            dialog.setPositiveButtonTextColor(android.R.color.black);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setNegativeButtonTextColor(android.R.color.black);

        } else if (lightSwitch == LightSwitch.SUCCESS) {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        } else {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);

            dialog.setPositiveButtonText(btnText);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);

            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        }

        dialog.setPositiveButtonClick(actionCallback);
        dialog.setNegativeButtonClick(cancelAction);

        dialog.show();
    }

    /**
     * Same setup as showActionableAlerts, but returned unshown so the caller can keep the dialog
     * and show or dismiss it later. It is the only builder with an EXPENSE style; FAIL and RATING
     * still fall to the error style.
     */
    public static AwesomeSuccessDialog getActionableAlerts(@NonNull Context context, String title, String msg,
                                                           String cancelBtn, String btnText, @NonNull LightSwitch lightSwitch,
                                                           @NonNull Closure cancelAction, @NonNull Closure actionCallback) {
        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(context);
        dialog.setTitle(title).setMessage(msg).setCancelable(false);
        if (lightSwitch == LightSwitch.WARN) {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            dialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            dialog.setPositiveButtonText(btnText);
            dialog.setPositiveButtonTextColor(android.R.color.black);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setNegativeButtonTextColor(android.R.color.black);

        } else if (lightSwitch == LightSwitch.SUCCESS) {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        } else if (lightSwitch == LightSwitch.EXPENSE) {
            dialog.setPositiveButtonbackgroundColor(R.color.pinkLight);
            dialog.setNegativeButtonbackgroundColor(R.color.pinkLight);
            dialog.setColoredCircle(R.color.pinkLight);
            dialog.setDialogIconAndColor(R.drawable.pencil_icon, R.color.BrandWhite);
            dialog.setPositiveButtonText(btnText);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        } else {
            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);

            dialog.setPositiveButtonText(btnText);
            dialog.setNegativeButtonText(cancelBtn);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);

            dialog.setPositiveButtonTextColor(R.color.BrandWhite);
            dialog.setNegativeButtonTextColor(R.color.BrandWhite);
        }

        dialog.setPositiveButtonClick(actionCallback);
        dialog.setNegativeButtonClick(cancelAction);

        return dialog;
    }

    /**
     * Single-button platform dialog that cannot be cancelled, so the only way out is the button,
     * which closes the dialog and then calls onAgreed. Any exception while building or showing it
     * is printed rather than thrown.
     */
    public static void showDisclosureAlertDialog(Context context, String title, String message, String positiveBtn, alertDialogCallbacks alertDialogCallbacks) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setCancelable(false)
                    .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The dialog is cancelled before onAgreed runs, so the callback sees
                            // it already closing.
                            alertDialogCallbacks.onAgreed();
                        }
                    });

            AlertDialog alert = builder.create();
            if (!title.equals("")){
                alert.setTitle(title);
            }
            // getButton returns the button only after show() has created the dialog's views, so
            // the colouring must stay after this call.
            alert.show();

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.getText().toString().toLowerCase();
            positiveButton.setTextColor(context.getResources().getColor(R.color.greenNotesColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
