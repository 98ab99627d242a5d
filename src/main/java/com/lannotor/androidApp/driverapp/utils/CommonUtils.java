/*
 * Helpers that swap fragments in the activity's contentContainer, check UI and app state, and read
 * the automatic-time setting. Each fragment method casts the given Context to FragmentActivity, so
 * it needs an activity context. A wrong context raises a ClassCastException, which is caught and
 * passed to ApplicationClass.handleException. showFragment empties the whole back stack before
 * replacing, making the new fragment the root. The two AddingToBS methods keep the stack and push
 * each replace under the tag, so Back returns to the previous fragment. The class holds no state.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.constants.ClassConstants;
import com.lannotor.androidApp.driverapp.fragments.LocationFragment;

import java.util.List;

/**
 * The Class CommonUtils.
 * This class contains common method used for common Activity or multiple use all around
 * the application.
 */
public final class CommonUtils
{
    //region Fragment Utility Methods

    /**
     * Shows the screen by calling appropriate screen class
     * Fragment according to various Activity /Fragment states.
     *
     * @param fragment       Fragment to be opened.
     * @param appFlowContext Context of current Activity/Fragment.
     */
    public static void showFragment(@NonNull Fragment fragment, @NonNull String backStackTag, @NonNull Context appFlowContext)
    {
        // Any exception here is routed to handleException instead of reaching the caller. This
        // includes the ClassCastException from a non-activity context and the
        // IllegalStateException from committing after the activity saved its state.
        try
        {
            FragmentManager fragmentManager = ((FragmentActivity) appFlowContext).getSupportFragmentManager();
            if (fragmentManager != null)
            {
                // A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry. The
                // pop is queued before the transaction below, so it runs first, and afterwards
                // Back leaves the screen instead of returning to an earlier fragment.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null)
                {
                    fragmentTransaction.replace(R.id.contentContainer, fragment, backStackTag);
                    // commit() is asynchronous; the new fragment appears when the main thread runs
                    // pending transactions.
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    public static void showFragmentByAddingTOBS(@NonNull Fragment fragment, @NonNull String backStackTag, @NonNull Context appFlowContext)
    {
        try
        {
            FragmentManager fragmentManager = ((FragmentActivity) appFlowContext).getSupportFragmentManager();
            if (fragmentManager != null)
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null)
                {
                    fragmentTransaction.replace(R.id.contentContainer, fragment, backStackTag);
                    // Naming the entry with the same tag lets popBackStack(tag, ...) return to
                    // this point.
                    fragmentTransaction.addToBackStack(backStackTag);
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    public static void showFragmentByAddingToBSArgs(@NonNull Fragment fragment, @NonNull String backStackTag, @NonNull Context appFlowContext, @NonNull Object data)
    {
        try
        {
            FragmentManager fragmentManager = ((FragmentActivity) appFlowContext).getSupportFragmentManager();
            if (fragmentManager != null)
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null)
                {
                    fragmentTransaction.replace(R.id.contentContainer, fragment, backStackTag);
                    fragmentTransaction.addToBackStack(backStackTag);
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Method used to check if Map fragment (for showing MAP type UI) is visible or not.
     *
     * @param context Context for Activity/Fragment
     * @return True if map fragment is visible , False otherwise.
     */
    public static boolean isMapFragmentVisible(@NonNull Context context)
    {
        try
        {
            // The lookup finds the fragment only if it was added with
            // ClassConstants.LocationFrag_TAG. If another fragment type holds that tag, the cast
            // throws, and the catch turns that into false.
            LocationFragment mapFragment = (LocationFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
            // isVisible() is false while the fragment is hidden or its view is not attached, so a
            // map fragment that exists but is not on screen counts as not visible.
            if (mapFragment != null && mapFragment.isVisible())
            {
                return true;
            }
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
        return false;
    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is IMPORTANCE_FOREGROUND. A null process list or any exception gives false.
     */
    public static boolean isAppOnForeground(Context context)
    {
        try
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null)
			{
				return false;
			}
			final String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
			{
				// Only the process named exactly after the package matches, so components running
				// in a separately named process are not counted.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			ApplicationClass.handleException(e);
		}
		return false;
    }

    //endregion

	public static boolean isTimeAutomatic(Context c)
	{
		// AUTO_TIME sits in Settings.Global from API 17 (JELLY_BEAN_MR1) and in Settings.System
		// before that. The default of 0 makes a missing value count as manual time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
		}
		return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
	}
}
