/*
 * Registers a user by posting a hand-built JSON body with mobile, pwd, nickname and verifyCode to
 * the registration path on API.HOST_STARTER + API.HOST. Any reply that reaches
 * constructSuccessResponse is only logged and becomes code 0 with no data.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RegisterUserRequest  extends OKHttpRequest{
    public String phoneNumber;
    public String checkCode;
    public String nickName;
    public String password;
    private static final String TAG = "RegisterUserRequest";
    /**
     * Arguments arrive as phone, code, name, pwd, which is not the order of the JSON fields.
     */
    public RegisterUserRequest(String phone,String code,String name,String pwd){
        super("/auth/1/user/reg");
        this.phoneNumber = phone;
        this.checkCode = code;
        this.nickName = name;
        this.password = pwd;
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        Log.d(TAG,"result::::::::" + result);
        ResponseData data = new ResponseData();
        data.code = 0;
        return data;
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // The order matters. Doubling backslashes first turns input a"b into a\"b, whereas
        // escaping quotes first would give a\\"b, whose quote ends the JSON string.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    protected Request constructRequest() {
        // Keys are written unquoted and only the values are quoted and escaped, giving
        // {mobile:"...",pwd:"...",nickname:"...",verifyCode:"..."}.
        String requestBody = "{";
        requestBody += "mobile" + ":\"" + escape(this.phoneNumber) + "\",";
        requestBody += "pwd" + ":\"" + escape(this.password) + "\",";
        requestBody += "nickname" + ":\"" + escape(this.nickName) + "\",";
        requestBody += "verifyCode" + ":\"" + escape(this.checkCode) + "\"";
        requestBody += "}";
        return new Request.Builder()
                .url(API.HOST_STARTER + API.HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestBody))
                .build();
    }
}
