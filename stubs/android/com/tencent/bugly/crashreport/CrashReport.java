// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport (crash reporting to a cloud
// service that can't be reached from here, with a native library): keeps the settings; reports
// nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public synchronized UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

    }

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
    }
}
