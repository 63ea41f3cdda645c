/*
 * Changes the nickname with a PUT to API.AUTH_HOST. The new name goes as an encoded query
 * parameter, the body is an empty JSON object, and API.UT authorises the call. Success carries
 * code 0 and no data, and the reply body is not read.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ModifyNicknameRequest extends OKHttpUTAuthorReqeuest {

    private static final String TAG = "ModifyNicknameRequest";
    private String nickName;

    public ModifyNicknameRequest(String nickName) {
        super("/1/user/nickname");
        this.nickName = nickName;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        ResponseData result = new ResponseData();
        result.code = 0;
        return result;
    }

    @Override
    protected Request constructRequest() {
        // Uri.encode keeps spaces and non-ASCII names intact in the query; for example "Ann B" is
        // sent as nickname=Ann%20B.
        String urlStr = API.AUTH_HOST + url + "?nickname=" + Uri.encode(nickName);
        return new Request.Builder()
                .url(urlStr)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();

    }


}
