/*
 * Fetches the QR-code address for saving or loading a room's cloud whiteboard, with a GET that
 * puts the room code in the query and sends the platform and ut headers. The success body is
 * expected to be a JSON object with url and expire, which are copied into a LoadAndSaveWBData held
 * in the response's data field.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.LoadAndSaveWBData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

/**
 * 获取保存/加载云白板的二维码地址; data is a LoadAndSaveWBData (url, expire in seconds).
 */
public class GetSaveAndLoadWBAddressRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG = "GetSaveAndLoadWBAddress";
    private String roomCode;

    public GetSaveAndLoadWBAddressRequest(String roomCode) {
        super("/v1/device/iwb/url");
        this.roomCode = roomCode;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData = new ResponseData();
        // The body must be a JSON object; anything else makes this method throw, so no data is
        // built.
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        responseData.code = 0;
        responseData.httpCode = 200;
        LoadAndSaveWBData data = new LoadAndSaveWBData();
        data.url = jsonObject.getString("url");
        // getIntValue gives 0 when expire is missing, so 0 can mean either no expiry or no value.
        data.expire = jsonObject.getIntValue("expire");
        responseData.data = data;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // Unlike the reset-code request, the base comes from API.API_HOST, and the ut header
        // carries API.UT.
        return new Request.Builder()
                .url(API.API_HOST + url + "?roomCode=" + roomCode)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }
}
