package com.hyphenate.chatuidemo1.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Makes a screen's status bar see-through, so the title bar reaches under it (its callers then pad
 * the title bar by the status bar's height).
 */
public class StatusBar {

    public static void transportStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
