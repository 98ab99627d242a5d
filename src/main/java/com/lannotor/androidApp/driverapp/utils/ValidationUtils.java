/*
 * Checks login fields only for presence: each method returns true for any non-null, non-empty
 * string, including one of only spaces.
 */
package com.lannotor.androidApp.driverapp.utils;

import android.text.TextUtils;

import com.lannotor.androidApp.driverapp.ApplicationClass;

public final class ValidationUtils  {

    /**
     * @param cred Input username
     *
     * @return Boolean
     *
     */


    public static boolean validateUsername(String cred) {

        return !TextUtils.isEmpty(cred);
    }

    /**
     * @param pass The Chosen Password
     *
     * @return Boolean
     *
     */


    public static boolean validatePassword(String pass) {

        boolean val;
        try {
            val = !TextUtils.isEmpty(pass);

        }catch(Exception e){
            ApplicationClass.handleException(e);
            // Any exception raised by the check is handled and counted as invalid.
            return false;
        }

        return val;
    }


}
