/*
 * Application subclass that, on creation, chooses the server address set and copies its hosts into
 * the static fields of API, the same setup MyApp performs without the xUtils, WebRTC and
 * crash-report steps. It also carries a finish-all flag, a debuggable check and a Handler-based
 * error message path.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hyphenate.chatuidemo1.lhcx.common.utils.SystemUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;

public class WhiteboardApplication extends Application {

    private static final String TAG = "WhiteboardApplication";
    private static final int HANDLERMSG_SHOWERRORTOAST = 0x01;

    private boolean isNeed2Finish = false;//是否需要结束所有activity

    /**
     * Built with the current thread's looper at construction, which for an Application is the main
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLERMSG_SHOWERRORTOAST:
                    String message = msg.getData().getString("message");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //获取地址配置
        RequestAddressUtils.AddressArray localAddressArray = RequestAddressUtils.loadAddressArray(this);

        RequestAddressUtils.Address useAddress = null;
        // A null or non-custom saved configuration uses statciAddress; otherwise the entry at
        // usedIndex in addressList is used, so usedIndex must lie within the list.
        if (localAddressArray == null || !localAddressArray.isUseDefine) {
            useAddress = RequestAddressUtils.statciAddress;
        } else {
            int index = localAddressArray.usedIndex;
            useAddress = localAddressArray.addressList.get(index);
        }

        API.APKTAG = SystemUtils.getAPKTag();
        API.API_HOST = useAddress.apiAddress;
        API.WS_HOST = useAddress.wsAddress;
        API.LOCAL_FILE_SERVER_HOST = useAddress.localFileServerAddress;
        API.AUTH_HOST = useAddress.authAddress;
        API.WEB_ADDRESS = useAddress.webAddress;
        API.HOST = useAddress.host;
        API.API_BBSNETWORK = useAddress.bbsAddress;

    }

    public boolean isNeed2FinishAll() {
        return isNeed2Finish;
    }

    /**
     * Sets the flag once; no method here clears it.
     */
    public void enable2Finish() {
        isNeed2Finish = true;
    }

    /**
     * True only when the FLAG_DEBUGGABLE bit is set; an exception reading the info gives false.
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
     * Wraps the text in a Bundle under the key message and hands it to handler.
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
     * Always false.
     */
    public boolean isAuthorError(){
        return false;
    }
}
