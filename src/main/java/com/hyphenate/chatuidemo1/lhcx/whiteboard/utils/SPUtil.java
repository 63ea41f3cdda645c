/*
 * Small string get and put helpers that work on the preferences file opened by the SPHelper
 * singleton. The file name argument is not consulted, so the CONFIG name has no effect on where
 * values go.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String CONFIG = "config";

    /**
     * Calls getInstance first so that SPHelper.sharedPreferences is set before it is returned.
     */
    private static SharedPreferences getSharedPreference(String fileName, Context context) {
        SPHelper.getInstance(context);
        return SPHelper.sharedPreferences;
    }

    public static void putString(String key, String defaultValue, Context context) {

        // apply writes asynchronously, unlike the commit used by SPHelper.
        getSharedPreference(CONFIG, context).edit().putString(key, defaultValue).apply();
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getSharedPreference(CONFIG, context).getString(key, defaultValue);
    }

}
