/*
 * Builds and shows the app's alert dialogs from the AwesomeDialog classes, styling them by a
 * LightSwitch value. Each show method makes a dialog from the given Context and stores it in a
 * static field. It then sets colours, icon and button text for WARN, SUCCESS or anything else,
 * attaches the Closure handlers and shows it. The instance side only records a LightSwitch in
 * position through three setters. getPositionY maps screen density to a fixed number. No call
 * order is required, and the static fields always point at the latest dialog of each kind.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeInfoDialog;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;

public class AwesomeDialogUtils
{
	/**
	 * Null until one of the Switch methods runs. The static show methods do not read it; they take
	 * their LightSwitch as a parameter.
	 */
	public LightSwitch position;

	public void SwitchWARN()
	{
		Switch(LightSwitch.WARN);
	}

	public void SwitchSUCCESS()
	{
		Switch(LightSwitch.SUCCESS);
	}

	public void SwitchFAIL()
	{
		Switch(LightSwitch.FAIL);
	}

	/**
	 * Shared by the three public setters; a plain assignment, so the last call wins.
	 */
	private void Switch(LightSwitch number)
	{
		this.position = number;
	}

	/**
	 * Each call creates its dialog anew with the calling screen's Context, so a dialog never shows
	 * on the window of a screen that has gone; the field keeps the latest one.
	 */
	public static AwesomeInfoDialog awesomeDailog;
	/**
	 * Holds the two-button dialog from the latest showActionableDialog call, kept apart from the
	 * single-button one in awesomeDailog.
	 */
	public static AwesomeSuccessDialog awesomeDialogActionable;

	/**
	 * Returns a fixed value per density bucket: for example DENSITY_XHIGH gives 40 and DENSITY_LOW
	 * gives 20. m is read directly, so a null argument throws.
	 */
	public static int getPositionY(DisplayMetrics m)
	{
		// unknown densities fall back to the hdpi value
		int pixelsFromDp = 30;
		switch (m.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				//ldpi
				pixelsFromDp = 20;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				//mdpi
				pixelsFromDp = 25;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				//hdpi
				pixelsFromDp = 30;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				//xhdpi
				pixelsFromDp = 40;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				//xxhdpi
				pixelsFromDp = 50;
				break;
		}
		return pixelsFromDp;
	}

	/**
	 * Shows a single-button info dialog that cannot be cancelled. WARN and SUCCESS set their own
	 * colours and button text. Any other value, including FAIL, gets the error colours and icon, with
	 * the given button text.
	 */
	public static void showAwesomeDialog(@NonNull Context context, String title, String details, String neutralButtonText, Closure neutralClosure, @NonNull LightSwitch light)
	{
		// The new dialog replaces the reference to the previous one; this method does not dismiss
		// a dialog that is still showing.
		awesomeDailog = new AwesomeInfoDialog(context);

		// With setCancelable(false), Back and outside touches do not close the dialog, so closing
		// it is left to the neutral button.
		awesomeDailog.setTitle(title)
				.setMessage(details)
				.setCancelable(false);

		// Enum values compare by identity. light is marked NonNull, and a null would simply fall
		// through to the error styling.
		if (light == LightSwitch.WARN)
		{
			awesomeDailog.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
			awesomeDailog.setColoredCircle(R.color.dialogWarningBackgroundColor);
			// Warning styling tints the icon and button text black; the other two branches use
			// BrandWhite.
			awesomeDailog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
			awesomeDailog.setNeutralButtonText(neutralButtonText);
			awesomeDailog.setNeutralButtonTextColor(android.R.color.black);
		}
		else if (light == LightSwitch.SUCCESS)
		{
			awesomeDailog.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
			awesomeDailog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
			awesomeDailog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
			awesomeDailog.setNeutralButtonText(neutralButtonText);
			awesomeDailog.setNeutralButtonTextColor(R.color.BrandWhite);
		}
		else
		{
			// FAIL, and any value later added to LightSwitch, lands here with the error colours
			// and icon.
			awesomeDailog.setNeutralButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
			awesomeDailog.setColoredCircle(R.color.dialogErrorBackgroundColor);
			awesomeDailog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
			awesomeDailog.setNeutralButtonText(neutralButtonText);
			awesomeDailog.setNeutralButtonTextColor(R.color.BrandWhite);
		}

		// The click handler is set on every call, on the dialog that this call created.
		awesomeDailog.setNeutralButtonClick(neutralClosure);
		awesomeDailog.show();
	}

	/**
	 * Shows a two-button dialog, created anew as in showAwesomeDialog and styled by light in the
	 * same way. positiveCall and closeCall are its handlers.
	 */
	public static void showActionableDialog(@NonNull Context context, String title, String details,
	                                        String btnPositveTxt, Closure positiveCall, String btnNegativeTxt,
	                                        Closure closeCall, @NonNull LightSwitch light)
	{
		// Created anew on each call, as in showAwesomeDialog, replacing the stored reference
		// without dismissing the older dialog.
		awesomeDialogActionable = new AwesomeSuccessDialog(context);
		awesomeDialogActionable.setTitle(title)
				.setMessage(details)
				.setCancelable(false);

		if (light == LightSwitch.WARN)
		{
			awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
			awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
			awesomeDialogActionable.setColoredCircle(R.color.dialogWarningBackgroundColor);
			awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
			awesomeDialogActionable.setPositiveButtonText(btnPositveTxt);
			awesomeDialogActionable.setPositiveButtonTextColor(android.R.color.black);
			awesomeDialogActionable.setNegativeButtonText(btnNegativeTxt);
			awesomeDialogActionable.setNegativeButtonTextColor(android.R.color.black);
		}
		else if (light == LightSwitch.SUCCESS)
		{
			awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
			awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
			awesomeDialogActionable.setColoredCircle(R.color.dialogSuccessBackgroundColor);
			awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
			awesomeDialogActionable.setPositiveButtonText(btnPositveTxt);
			awesomeDialogActionable.setNegativeButtonText(btnNegativeTxt);
			awesomeDialogActionable.setPositiveButtonTextColor(R.color.BrandWhite);
			awesomeDialogActionable.setNegativeButtonTextColor(R.color.BrandWhite);
		}
		else
		{
			awesomeDialogActionable.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
			awesomeDialogActionable.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
			awesomeDialogActionable.setColoredCircle(R.color.dialogErrorBackgroundColor);
			awesomeDialogActionable.setPositiveButtonText(btnPositveTxt);
			awesomeDialogActionable.setNegativeButtonText(btnNegativeTxt);
			awesomeDialogActionable.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
			awesomeDialogActionable.setPositiveButtonTextColor(R.color.BrandWhite);
			awesomeDialogActionable.setNegativeButtonTextColor(R.color.BrandWhite);
		}
		// Both handlers are attached on every call: positiveCall to the positive button and
		// closeCall to the negative one.
		awesomeDialogActionable.setPositiveButtonClick(positiveCall);
		awesomeDialogActionable.setNegativeButtonClick(closeCall);
		awesomeDialogActionable.show();
	}

	/**
	 * Only WARN and SUCCESS get their own branches in the show methods; FAIL is handled by the
	 * fallback styling.
	 */
	public enum LightSwitch
	{
		WARN,
		SUCCESS,
		FAIL
	}
}
