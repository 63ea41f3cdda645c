package com.hyphenate.chatuidemo1.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts shown by the screens.
 */
public class ToastUtil {

    public static void ShowShortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void ShowLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /** A screen that is already gone (no context) shows nothing. */
    private static void show(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
