/*
 * Signs a user in by POSTing the mobile number and password as a JSON body to the auth path under
 * API.HOST_STARTER + API.HOST. It then maps the reply to a UserInfo that carries the session
 * token. It extends OKHttpRequest, not the ut-authorised base that the other requests in this
 * package use, yet it still sends the current API.UT header. constructSuccessResponse sets
 * httpCode 200 and code 0 itself and reads no status from the body.
 */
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

public class LoginRequest extends OKHttpRequest {
    private static final String TAG = "LoginRequest";

    private String phoneNumber;

    private String password;

    public LoginRequest(String phoneNumber, String password) {
        super("/auth/1/user/auth");
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        ResponseData result = new ResponseData();
        JSONObject resultJSON = JSON.parseObject(responseBody);
        result.httpCode = 200;
        result.code = 0;
        // The user block is optional; without it, only token is filled in. id takes the server's
        // username, while uuId takes the server's id.
        UserInfo userInfo = new UserInfo();
        if(resultJSON.containsKey("user")) {
            JSONObject userJSON = resultJSON.getJSONObject("user");
            userInfo.balance = userJSON.getInteger("balance");
            userInfo.nickName = userJSON.getString("nickname");
            userInfo.totalCost = userJSON.getInteger("totalCost");
            userInfo.id = userJSON.getString("username");
            userInfo.aserts = userJSON.getInteger("asset");
            userInfo.integral = userJSON.getInteger("integral");
            userInfo.uuId = userJSON.getString("id");
        }
        // token is read from the top level whether or not user was present, and it is null when
        // the key is missing.
        userInfo.token = resultJSON.getString("token");
        result.data = userInfo;

        return result;
    }

    @Override
    protected Request constructRequest() {
        // Produces a body such as {"mobile":"...","pwd":"..."}; toJSONString serializes it at send
        // time.
        JSONObject body = new JSONObject();
        body.put("mobile", this.phoneNumber);
        body.put("pwd", this.password);
        return new Request.Builder()
                .url(API.HOST_STARTER + API.HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toJSONString()))
                .build();
    }

}
