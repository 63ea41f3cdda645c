package com.hyphenate.chatuidemo1.lhcx.common.apkupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Checks for a newer APK in the background: each start runs the upgrade check once
 * (UpgradeRunnable ignores a start while its check is running or done).
 */
public class UpgradeService extends Service {

    private UpgradeRunnable upgradeRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        upgradeRunnable = new UpgradeRunnable(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        upgradeRunnable.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
