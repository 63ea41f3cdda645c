// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (the push service is not
// available here): no notification is ever shown, so no activity was started by a push click.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
    /** The push click that started this activity: always none here. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }
}
