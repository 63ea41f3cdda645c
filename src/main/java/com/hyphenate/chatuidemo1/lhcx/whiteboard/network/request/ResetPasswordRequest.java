/*
 * Resets a password by mobile number, sending a PUT with a hand-built JSON body of mobile, pwd and
 * verifyCode to the reset path on API.HOST_STARTER + API.HOST. Any reply reaching
 * constructSuccessResponse is logged and becomes code 0 with no data.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ResetPasswordRequest  extends OKHttpRequest{
    private String mobile;
    private String verifyCode;
    private String password;
    private static final String TAG = "ResetPasswordRequest";
    /**
     * Arguments arrive as phone, password, code, whereas RegisterUserRequest takes the code
     * second; callers must not mix the two orders.
     */
    public ResetPasswordRequest(String phone,String password,String code){
        super("/auth/1/user/pwd/reset/mobile");
        this.mobile = phone;
        this.verifyCode = code;
        this.password = password;
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        Log.d(TAG,"result::::" + result);
        ResponseData data = new ResponseData();
        data.code = 0;
        return data;
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash put in front of a
        // quote is not doubled again; a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    protected Request constructRequest() {
        // Keys stay unquoted and the last pair has no trailing comma, giving
        // {mobile:"...",pwd:"...",verifyCode:"..."}.
        String requestBody = "{";
        requestBody += "mobile" + ":\"" + escape(this.mobile) + "\",";
        requestBody += "pwd" + ":\"" + escape(this.password) + "\",";
        requestBody += "verifyCode" + ":\"" + escape(this.verifyCode) + "\"";
        requestBody += "}";
        return new Request.Builder()
                .url(API.HOST_STARTER + API.HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestBody))
                .build();
    }
}
