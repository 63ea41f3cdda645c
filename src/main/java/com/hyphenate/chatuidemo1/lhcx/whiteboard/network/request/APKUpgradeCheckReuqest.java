/*
 * Checks with the server for an APK upgrade by posting API.DEVICEINFO, without a ut header. When
 * the response contains an apkInfo object, it is mapped into an APKUpgradeCheckResponseData. If
 * apkInfo is absent, the ResponseData still reports success but carries no data. The constructor's
 * version argument is kept in a field, but constructRequest does not send it.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.APKUpgradeCheckResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class APKUpgradeCheckReuqest extends OKHttpRequest{
    private static final String TAG="APKUpgradeCheckReuqest";
    private int version;

    public APKUpgradeCheckReuqest(int version) {
        super("/v1/device/update");
        this.version=version;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        Log.d(TAG,"apk check result:::::::"+data);
        final ResponseData responseData=new ResponseData();
        // Success codes are set before any parsing, so a reply without apkInfo still comes back as
        // code 0 with HTTP 200.
        JSONObject jsonObject=JSON.parseObject(data);
        responseData.httpCode=200;
        responseData.code=0;
        if (jsonObject.containsKey("apkInfo")){
            APKUpgradeCheckResponseData apkUpgradeCheckResponseData=new APKUpgradeCheckResponseData();
            JSONObject apkInfoJsonObject=jsonObject.getJSONObject("apkInfo");
            // version and file are read without a presence check. versionStr, updateInfo and
            // forceUpdate are read only when present, so missing keys leave those fields at their
            // defaults.
            apkUpgradeCheckResponseData.version=apkInfoJsonObject.getInteger("version");
            if (apkInfoJsonObject.containsKey("versionStr")){
                apkUpgradeCheckResponseData.versionStr=apkInfoJsonObject.getString("versionStr");
            }
            apkUpgradeCheckResponseData.file=apkInfoJsonObject.getString("file");
            if (apkInfoJsonObject.containsKey("updateInfo")){
                apkUpgradeCheckResponseData.updateInfo=apkInfoJsonObject.getString("updateInfo");
            }
            if (apkInfoJsonObject.containsKey("forceUpdate")){
                apkUpgradeCheckResponseData.forceUpdate=apkInfoJsonObject.getBoolean("forceUpdate");
            }
            responseData.data=apkUpgradeCheckResponseData;
        }
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // The path comes from the constructor's base url field, so the final URL is API_HOST
        // followed by /v1/device/update.
        String strUrl=API.API_HOST+url;

        return new Request.Builder()
                .url(strUrl)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .addHeader("platform",API.PLATFORM)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        API.DEVICEINFO
                )) .build();
    }
}
