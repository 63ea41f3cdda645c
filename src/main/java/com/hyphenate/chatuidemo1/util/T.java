/*
 * Shows short or long toasts and drops the message when no context is given.
 */
package com.hyphenate.chatuidemo1.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short name for toasts.
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        // Toast.makeText needs a context, so a null context shows nothing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
