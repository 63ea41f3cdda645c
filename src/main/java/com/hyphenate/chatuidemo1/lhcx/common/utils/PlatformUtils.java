package com.hyphenate.chatuidemo1.lhcx.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Which kind of device the whiteboard runs on: a pad (a screen at least 600dp wide on its
 * shorter side) or the big-screen board. Decided once from the screen by initDeviceInfo; until
 * then the device counts as a board.
 */
public class PlatformUtils {

    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    private static boolean isPad = false;

    public static void initDeviceInfo(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int uiModeType = configuration.uiMode & Configuration.UI_MODE_TYPE_MASK;
        isPad = uiModeType != Configuration.UI_MODE_TYPE_TELEVISION
                && configuration.smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    public static boolean isPadDevice() {
        return isPad;
    }
}
