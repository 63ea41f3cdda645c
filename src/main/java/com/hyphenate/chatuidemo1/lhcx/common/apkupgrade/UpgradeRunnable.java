/*
 * Checks for an app upgrade in the background and offers it. start() submits this object to
 * ExcutorPool. run() sweeps the cache directory for newer APKs of this package, then asks the
 * server, which may send a newer one to download into the same directory. The chosen file goes
 * into upgradeAPKPath, and a handler message shows the dialog, whose confirm button hands that
 * file to the system installer. A package-added receiver, registered in the constructor, stays
 * registered only if a prompt was made. Each instance checks at most once.
 */
package com.hyphenate.chatuidemo1.lhcx.common.apkupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.APKUpgradeCheckResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.APKUpgradeCheckReuqest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DownloadAPKRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;

import java.io.File;

public class UpgradeRunnable implements Runnable {

    private Context application;
    /**
     * Cache directory, set in the constructor; run() scans it and downloads are saved into it.
     */
    private String saveAPKPath = "";
    /**
     * Empty until toUpgradeAPK picks a file; if it is still empty at the end of the check,
     * reqeustUpgradeAPK unregisters the receiver.
     */
    private String upgradeAPKPath = "";
    /**
     * Set from the server reply only when a download succeeds; the handler reads it to make the
     * dialog non-cancelable and hide button 0.
     */
    private boolean isForce2Update = false;
    /**
     * Highest-version cached APK found by run(); reqeustDownLoadAPK overwrites it with the
     * downloaded file's path.
     */
    private String biggestVersionApkPath = "";


    private static final int STATE_READY = 0;
    private static final int STATE_FINISH = 1;
    private static final int STATE_CHECKING = 2;

    private static final int HANDLERMSG_UPGRADEAPK = 1;

    private MessageDialog messageDialog;

    /**
     * Goes from READY to CHECKING to FINISH and is never reset, so start() submits the task at
     * most once per instance.
     */
    private Integer state = STATE_READY;

    private PackageInstallReceiver packageInstallReceiver;

    private static final String TAG = "UpgradeRunnable";

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructed this
     * object; the worker thread reaches the dialog only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_UPGRADEAPK) {
                if (isForce2Update) {
                    messageDialog.setMessage("当前应用有新版本，需要更新后重新使用");
                    messageDialog.setCancelable(false);
                } else {
                    messageDialog.setMessage("当前应用有新版本，是否更新？");
                    messageDialog.setCancelable(true);
                }
                messageDialog.show();
                //强制更新时，只显示一个更新按钮
                if (isForce2Update) {
                    messageDialog.setButtonVisible(0, false);
                } else {
                    messageDialog.setButtonVisible(0, true);
                }

            }
            super.handleMessage(msg);
        }
    };


    /**
     * Must run on a thread with a Looper, because the handler field is initialised here; the
     * receiver registered here is unregistered only in reqeustUpgradeAPK.
     */
    public UpgradeRunnable(final Context application) {
        this.application = application;
        messageDialog = new MessageDialog(this.application);
        messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必添项
                // From Android 7.0 the installer reads the cached file through the manifest's
                // FileProvider; a file URI may not leave the app.
                Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(application, application.getPackageName() + ".fileprovider", new File(upgradeAPKPath))
                        : Uri.fromFile(new File(upgradeAPKPath));
                // Lets the installer open the content URI that the FileProvider hands out.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apk, "application/vnd.android.package-archive");
                // the field is cleared once the check finishes, so use the constructor's context
                application.startActivity(intent);
            }
        });

        packageInstallReceiver = new PackageInstallReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter matches nothing without this
        // scheme.
        filter.addDataScheme("package");

        this.application.registerReceiver(packageInstallReceiver, filter);
        saveAPKPath = this.application.getCacheDir().getAbsolutePath();
    }

    public void start() {
        Log.d(TAG, "start check upgrade::::::" + state);
        // Any call made after the state has left READY returns without submitting again.
        synchronized (state) {
            if (state != STATE_READY) return;
            state = STATE_CHECKING;
        }
        ExcutorPool.submit(this);
    }


    @Override
    public void run() {

        int appVersionCode = getAPPVersionCode(application);
        String appPackageName = application.getPackageName();

        File dir = new File(saveAPKPath);
        // listFiles returns null when the path is not a readable directory; the scan is then
        // skipped and only the server is asked.
        File[] files = dir.listFiles();

        if (files == null) {
            reqeustUpgradeAPK(appVersionCode);
            return;
        }


        // Starting from the installed code means only newer archives can win; with 5 installed and
        // 4, 5, 7, 6 cached, 4 and 5 are deleted and 7 is kept, whatever the listing order.
        int biggestVersionCode = appVersionCode;
        for (int i = 0; i < files.length; i++) {
            File subFile = files[i];
            if (subFile.getName().endsWith(".apk")) {

                PackageInfo packageInfo = application.getPackageManager()
                        .getPackageArchiveInfo(subFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo == null) {
                    // Files the package manager cannot parse as an archive are deleted.
                    subFile.delete();
                } else {
                    if (packageInfo.packageName.equals(appPackageName)) {//与应用名相等，才认为是升级包
                        Log.d(TAG, "CheckAndUpgradeAPKRunnable:::::::::::::::::::" + packageInfo.versionCode + ":" + appVersionCode);
                        if (packageInfo.versionCode <= appVersionCode) {//版本号低于当前版本，删除

                            subFile.delete();
                        } else if (packageInfo.versionCode > biggestVersionCode) {
                            biggestVersionCode = packageInfo.versionCode;
                            biggestVersionApkPath = subFile.getAbsolutePath();
                        }
                    }
                }
            }
        }


        // Still asks the server when a newer cached APK exists, so a download can replace it.
        reqeustUpgradeAPK(appVersionCode);

    }


    /**
     * Blocking call on the worker thread. A server file that downloads triggers a prompt with its
     * force flag; an empty file name or a failed reply falls back to any cached APK; a failed
     * download prompts nothing.
     */
    private void reqeustUpgradeAPK(int appVersionCode) {

        ResponseData apkUpgradeResponseData = new APKUpgradeCheckReuqest(appVersionCode).syncRequest();
        //开始判断，做下载操作
        if (apkUpgradeResponseData.data != null && apkUpgradeResponseData.code == 0) {//有新的APK要升级才解析
            APKUpgradeCheckResponseData upgradeCheckData = (APKUpgradeCheckResponseData) apkUpgradeResponseData.data;

            if (upgradeCheckData.file == null || upgradeCheckData.file.equals("")) {
                if (biggestVersionApkPath != null && !biggestVersionApkPath.equals(""))
                    toUpgradeAPK(biggestVersionApkPath);
            } else {
                upgradeCheckData = (APKUpgradeCheckResponseData) apkUpgradeResponseData.data;
                if (reqeustDownLoadAPK(upgradeCheckData.file)) {
                    // Set before toUpgradeAPK, so the handler reads the new flag when it sets up
                    // the dialog.
                    isForce2Update = upgradeCheckData.forceUpdate;
                    // After a successful download this field holds the downloaded file's path.
                    toUpgradeAPK(biggestVersionApkPath);
                }
            }
        } else {
            if (biggestVersionApkPath != null && !biggestVersionApkPath.equals(""))
                toUpgradeAPK(biggestVersionApkPath);
        }

        synchronized (state) {
            state = STATE_FINISH;
        }
        // The receiver is kept only while a prompt may still lead to an install.
        if (packageInstallReceiver != null && upgradeAPKPath.equals("")) {
            application.unregisterReceiver(packageInstallReceiver);
            packageInstallReceiver = null;
        }
        application = null;
    }

    //returns false on failure, true on success
    private boolean reqeustDownLoadAPK(String fileName) {

        DownloadAPKRequest downloadAPKRequest = new DownloadAPKRequest(fileName, saveAPKPath);
        ResponseData responseData = downloadAPKRequest.syncRequest();

        // A null reply or a nonzero code counts as failure and leaves biggestVersionApkPath
        // unchanged.
        if (responseData == null || responseData.code != 0) return false;

        // The reply data is taken as the saved file's name inside saveAPKPath.
        String value = (String) responseData.data;

        biggestVersionApkPath = saveAPKPath + "/" + value;

        return true;

    }


    private void toUpgradeAPK(String apkPath) {
        upgradeAPKPath = apkPath;
        // The message is handled on the handler's thread, where the dialog is shown.
        handler.sendEmptyMessage(HANDLERMSG_UPGRADEAPK);
    }


    private int getAPPVersionCode(Context context) {
        // Stays 0 if the lookup fails, so in run() any cached archive of this package with a
        // positive code counts as newer.
        int versionCode = 0;
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
            String name = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            System.out.println(versionCode + " " + name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.d(TAG, "added package name:::::::" + packageName);
                // Exits the whole process when the added package matches the hard-coded name;
                // other installs are only logged.
                if (packageName.equals("com.jallefen.whiteboard")) {
                    System.exit(0);
                }
            }
        }
    }
}
