/*
 * Logs in with a phone number and password by posting them to /auth/1/user/auth, then reads the
 * reply into a UserInfo. constructRequest builds the body and sends the fixed API.UT value in the
 * ut header. constructSuccessResponse always reports code 0 and HTTP 200, and copies the user
 * fields and the token from the reply.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.network;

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
 * 登录请求
 */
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
    protected ResponseData constructSuccessResponse(String json) {

        ResponseData responseData = new ResponseData();

        JSONObject jsonObject = JSON.parseObject(json);

        responseData.httpCode = 200;
        responseData.code = 0;

        //用户信息解析
        UserInfo userInfo = new UserInfo();

        // Without a user object, only the token is filled in; for example, a reply {token: t}
        // gives a UserInfo holding only token t. username is stored as id and the user's id as
        // uuId.
        if (jsonObject.containsKey("user")) {
            JSONObject userObject = jsonObject.getJSONObject("user");
            userInfo.balance = userObject.getInteger("balance");
            userInfo.nickName = userObject.getString("nickname");
            userInfo.totalCost = userObject.getInteger("totalCost");
            userInfo.id = userObject.getString("username");
            userInfo.aserts = userObject.getInteger("asset");
            userInfo.integral = userObject.getInteger("integral");
            userInfo.uuId = userObject.getString("id");
        }

        userInfo.token = jsonObject.getString("token");

        responseData.data = userInfo;

        return responseData;
    }

    @Override
    protected Request constructRequest() {

        // 值经过 JSON 转义，避免引号等字符破坏请求体
        String mobile = "mobile:" + JSON.toJSONString(String.valueOf(phoneNumber)) + ",";

        String jsonPwd = "pwd:" + JSON.toJSONString(String.valueOf(password));

        // Example: phone 123 and password ab give the body {mobile:"123",pwd:"ab"}, with the keys
        // left unquoted. String.valueOf turns a null value into the text null before it is quoted.
        String body = "{" + mobile + jsonPwd + "}";

        // The URL joins API.HOST_STARTER, API.HOST and the path, while the room requests use
        // API.API_HOST instead.
        return new Request.Builder()
                .url(API.HOST_STARTER + API.HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body))
                .build();
    }
}
