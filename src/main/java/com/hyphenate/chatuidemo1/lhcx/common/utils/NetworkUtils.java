/*
 * Answers whether the device has a connected network by asking the system connectivity service.
 */
package com.hyphenate.chatuidemo1.lhcx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Whether some network is connected now. */
    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline; a network still connecting
        // is not counted.
        return info != null && info.isConnected();
    }
}
