/*
 * Handles the device authorization reply. On success it swaps the request credentials held in API,
 * stores the user in GlobalDatas, reconnects the business websocket and saves the token and user
 * locally. On error code 300004 it clears the saved token. One shared instance is handed out by
 * get and dropped by release.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.content.Context;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;

//缓存设备授权结果的回调函数
public class DeviceAuthStaticCallback implements RequestCallback {

    private static DeviceAuthStaticCallback deviceAuthStaticCallbackInstance;

    public Context context;//本地存储需要context

    public DeviceAuthStaticCallback(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance; once it exists, later calls return it and their context
     * argument is not used.
     */
    public static DeviceAuthStaticCallback get(Context context){
        if (deviceAuthStaticCallbackInstance == null){
            deviceAuthStaticCallbackInstance = new DeviceAuthStaticCallback(context);
        }
        return deviceAuthStaticCallbackInstance;
    }

    /**
     * After this, the next get builds a new instance with the context it is given.
     */
    public static void release(){
        deviceAuthStaticCallbackInstance = null;
    }

    @Override
    public void onResponse(ResponseData response) {
        // Codes other than 0 and 300004 leave every stored value untouched.
        if (response.code == 0) {
            //获取了最新的uuid和ut值，更新本地存储

            UserInfo userInfo = (UserInfo) response.data;
            API.UUID = userInfo.uuId;//更换了UUID
            API.UT = userInfo.token;//更换了UT

            GlobalDatas.getInstance().userInfo = userInfo;

            //同时更新websocket链接的地址
            if (GlobalDatas.getInstance().businessWSProxy != null) {
                GlobalDatas.getInstance().businessWSProxy.disconnect();
                // Runs after API.UUID and API.UT are reassigned, so the URL is fetched once the
                // new credentials are in place.
                GlobalDatas.getInstance().businessWSProxy.connect(API.getBusinessWSUrl());
            }


            //将数据存储在本地
            LicenseUtils.saveUT(context, API.UT);
            LicenseUtils.saveUserInfo(context, userInfo);

        } else if (response.code == 300004){
            //ut值异常，清除本地的ut
            LicenseUtils.emptyUT(context);
        }
    }
}
