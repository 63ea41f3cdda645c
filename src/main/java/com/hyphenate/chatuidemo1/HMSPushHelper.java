package com.hyphenate.chatuidemo1;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;

/**
 * Huawei push (HMS): used only on a Huawei device that has HMS Core installed. This build
 * carries no HMS agent, so on such a device asking for the push token reports an error to the
 * push listener, and elsewhere push is left to the other services.
 */
public class HMSPushHelper {

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    /** Reported when HMS is present but this build has no agent that could reach it. */
    private static final long ERROR_NO_HMS_AGENT = 907135000L;

    private static HMSPushHelper instance;

    private boolean isHMSUsable;

    public static synchronized HMSPushHelper getInstance() {
        if (instance == null) {
            instance = new HMSPushHelper();
        }
        return instance;
    }

    /** Decides whether Huawei push applies to this device. */
    public void initHMSAgent(Application application) {
        isHMSUsable = false;
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            application.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            isHMSUsable = true;
        } catch (PackageManager.NameNotFoundException e) {
            isHMSUsable = false;
        }
    }

    /** Asks HMS for this device's push token, where Huawei push applies. */
    public void getHMSToken(Activity activity) {
        if (!isHMSUsable) {
            return;
        }
        PushListener listener = EMPushHelper.getInstance().getPushListener();
        if (listener != null) {
            listener.onError(EMPushType.HMSPUSH, ERROR_NO_HMS_AGENT);
        }
    }
}
