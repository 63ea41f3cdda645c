package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserCenterUrlData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

/**
 * 获取个人中心地址（扫码进入）; data is a UserCenterUrlData (url, expire in seconds).
 */
public class GetUserCenterUrlRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG = "GetUserCenterUrlRequest";

    public GetUserCenterUrlRequest() {
        super("/v1/member/center/url");
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData = new ResponseData();
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        responseData.code = 0;
        responseData.httpCode = 200;
        UserCenterUrlData data = new UserCenterUrlData();
        data.url = jsonObject.getString("url");
        data.expire = jsonObject.getIntValue("expire");
        responseData.data = data;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder()
                .url(API.API_HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }
}
