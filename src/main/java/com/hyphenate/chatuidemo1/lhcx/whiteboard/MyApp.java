/*
 * Application entry point that, in onCreate, picks the server address set, copies its hosts into
 * the static fields of API, initializes xUtils, WebRTC and Bugly crash reporting, and records
 * itself as the global instance. Error toasts requested from any thread are routed through a
 * main-thread Handler to ErrorToast. A finish-all flag lets callers mark that every activity
 * should end.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.hyphenate.chatuidemo1.lhcx.common.utils.SystemUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;
import com.hyphenate.chatuidemo1.util.User;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.xutils.x;

public class MyApp extends Application {

    //当前用户
    public static User currentUser;
    private static final String TAG = "MyApp";
    private static final int HANDLERMSG_SHOWERRORTOAST = 0x01;

    private boolean isNeed2Finish = false;//是否需要结束所有activity

    /**
     * Created while the application object is constructed, so this Handler is tied to the main
     * thread's looper and handleMessage runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLERMSG_SHOWERRORTOAST:
                    String message = msg.getData().getString("message");
                    ErrorToast.showError(message,MyApp.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        //获取地址配置
        GlobalDatas.getInstance().applicationContext = this;
        RequestAddressUtils.AddressArray localAddressArray = RequestAddressUtils.loadAddressArray(this);

        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志

        // Until this line runs, getInstance returns null.
        instance = this;

        RequestAddressUtils.Address useAddress = null;
        // A missing saved configuration, or one with isUseDefine off, falls back to the built-in
        // statciAddress; otherwise usedIndex selects from addressList, e.g. usedIndex 1 picks the
        // second saved entry.
        if (localAddressArray == null || !localAddressArray.isUseDefine) {
            useAddress = RequestAddressUtils.statciAddress;
        } else {
            int index = localAddressArray.usedIndex;
            useAddress = localAddressArray.addressList.get(index);
        }

        // Every host field is taken from the one chosen address, so all services point to the same
        // server set.
        API.APKTAG = SystemUtils.getAPKTag();
        API.API_HOST = useAddress.apiAddress;
        API.WS_HOST = useAddress.wsAddress;
        API.LOCAL_FILE_SERVER_HOST = useAddress.localFileServerAddress;
        API.AUTH_HOST = useAddress.authAddress;
        API.WEB_ADDRESS = useAddress.webAddress;
        API.HOST = useAddress.host;
        API.API_BBSNETWORK = useAddress.bbsAddress;


        //在使用WebRTC之前，首先需要对WebRTC进行全局初始化
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                .builder(this)
                .setEnableInternalTracer(false)
                .setInjectableLogger(null, Logging.Severity.LS_NONE)
                .createInitializationOptions());

        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads only from the main process: the process name equals the package name, or could
        // not be read; a process such as package:remote does not report.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",false,strategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, where arguments are separated by NUL
     * characters; trim drops trailing NULs because it strips every char up to space. Any failure
     * is printed and yields null, and the reader is closed in finally either way.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public boolean isNeed2FinishAll() {
        return isNeed2Finish;
    }

    /**
     * One-way switch: nothing here resets the flag to false.
     */
    public void enable2Finish() {
        isNeed2Finish = true;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception yields false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Packs the text into a Bundle under the key message and posts it, so callers off the main
     * thread can still show the toast.
     */
    public void showErrorMessage(String message) {
        Message msg = new Message();
        msg.what = HANDLERMSG_SHOWERRORTOAST;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Always reports no authorization error.
     */
    public boolean isAuthorError(){
        return false;
    }

    private static MyApp instance;

    public static MyApp getInstance(){
        return instance;
    }

}
