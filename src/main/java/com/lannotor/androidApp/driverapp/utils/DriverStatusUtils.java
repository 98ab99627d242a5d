/*
 * Puts a driver's status on screen. One method maps status strings to a label and colour on a
 * TextView; the other two set a button's text, left icon and background for the offline and
 * on-break states. The class keeps no state, and each method passes any exception to
 * ApplicationClass.handleException.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;

public final class DriverStatusUtils
{

    public static void StatusTextViewUpdate(@NonNull TextView txt, String status)
    {
        try
        {
            // Both Available and Online display as Available. Matching is exact and
            // case-sensitive, so any other value leaves the text and colour unchanged, and a null
            // status throws and is caught.
            if (status.equals("Available") || status.equals("Online"))
            {
                txt.setText("Available");
                txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.greenNotesColor));
            }
            else
            {
                if (status.equals("Offline"))
                {
                    txt.setText("Offline");
                    txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.bottombar_inactive));
                }
                else
                {
                    if (status.equals("OnBreak"))
                    {
                        // The status OnBreak is shown with a space, while OnJob below is shown as
                        // it arrives.
                        txt.setText("On Break");
                        txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.OrangeWarningColor));
                    }
                    else
                    {
                        if (status.equals("OnJob"))
                        {
                            txt.setText("OnJob");
                            txt.setTextColor(ContextCompat.getColor(txt.getContext(), R.color.Red_WhitishColor));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    public static void Btn_Update_Offline(@NonNull Button buttonUpdate)
    {
        try
        {
            buttonUpdate.setText("Offline");
            // Passing 0 for the top, right and bottom positions clears any drawables there,
            // leaving only the left icon.
            buttonUpdate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offline, 0, 0, 0);
            buttonUpdate.setBackgroundResource(R.drawable.sweetalert_error_btn);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }


    public static void Btn_Update_onBreak(@NonNull Button buttonUpdate)
    {
        try
        {
            // The button label has no space, unlike the On Break text set in StatusTextViewUpdate.
            buttonUpdate.setText("OnBreak");
            buttonUpdate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profile_onbreak, 0, 0, 0);
            buttonUpdate.setBackgroundResource(R.drawable.sweetalert_warn_btn);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }


}
