package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Pad端获取临时UT（用于临时加入会议）; data is a UserInfo whose token is the temporary UT. Unlike
 * DeviceAuthRequest, nothing is stored.
 */
public class GetUTByPadTemporaryRequest extends OKHttpRequest {
    private static final String TAG = "GetUTByPadTemporary";
    private String hdId;

    public GetUTByPadTemporaryRequest(String hdId) {
        super("/v1/device/auth/temporary");
        this.hdId = hdId;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData = new ResponseData();
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        responseData.httpCode = 200;
        responseData.code = 0;
        UserInfo userInfo = new UserInfo();
        if (jsonObject.containsKey("user")) {
            JSONObject user = jsonObject.getJSONObject("user");
            userInfo.nickName = user.getString("nickname");
            userInfo.id = user.getString("username");
            userInfo.uuId = user.getString("id");
        }
        userInfo.token = jsonObject.getString("token");
        responseData.data = userInfo;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder()
                .url(API.API_HOST + url + "?hdId=" + hdId)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), API.DEVICEINFO))
                .build();
    }
}
