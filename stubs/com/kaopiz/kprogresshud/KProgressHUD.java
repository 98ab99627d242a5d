/* Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served by any registry here): a dimmed,
   optionally labelled spinner dialog. */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final LinearLayout mBox;
    private final TextView mLabel;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBox = new LinearLayout(context);
        mBox.setOrientation(LinearLayout.VERTICAL);
        mBox.setGravity(Gravity.CENTER);
        mBox.addView(new ProgressBar(context));
        mLabel = new TextView(context);
        mLabel.setTextColor(0xFFFFFFFF);
        mDialog.setContentView(mBox);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // The style is ignored and a spinner is always shown, while KProgressHUD also offers pie,
        // annular and bar determinate styles.
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(color);
        box.setCornerRadius(10 * mBox.getResources().getDisplayMetrics().density);
        mBox.setBackground(box);
        return this;
    }

    public KProgressHUD setSize(int width, int height) {
        float density = mBox.getResources().getDisplayMetrics().density;
        // Only a minimum size is set here, so the box can grow past it, while KProgressHUD sizes
        // the HUD to exactly these dp values.
        mBox.setMinimumWidth((int) (width * density));
        mBox.setMinimumHeight((int) (height * density));
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel.setText(label);
        if (mLabel.getParent() == null) {
            mBox.addView(mLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
