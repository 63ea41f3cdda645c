/*
 * Asks the auth server to text a password-reset check code to a phone number, with a GET that puts
 * the number in the mobile query parameter. OKHttpRequest sends the call, passes a 2xx body to
 * constructSuccessResponse and any other status to its shared error parsing.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

/**
 * 获取重置密码短信验证码; success carries no data.
 */
public class GetResetPwdCheckCodeRequest extends OKHttpRequest {
    private static final String TAG = "GetResetPwdCheckCode";
    private String phoneNumber;

    public GetResetPwdCheckCodeRequest(String phoneNumber) {
        super("/auth/1/user/pwd/reset/code");
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        ResponseData data = new ResponseData();
        // The body is never read: any 2xx reply counts as success, with code 0 and no data.
        data.code = 0;
        // OKHttpRequest's constructResponse overwrites this with the real status code after this
        // method returns.
        data.httpCode = 200;
        return data;
    }

    @Override
    protected Request constructRequest() {
        // The phone number goes into the query exactly as given; nothing here encodes or checks
        // it.
        return new Request.Builder()
                .url(API.HOST_STARTER + API.HOST + url + "?mobile=" + phoneNumber)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .get()
                .build();
    }
}
