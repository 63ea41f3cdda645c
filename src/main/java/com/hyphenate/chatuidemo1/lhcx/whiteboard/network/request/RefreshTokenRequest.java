/*
 * Fetches a new token by sending a PUT with an empty JSON body to the refresh path on
 * API.HOST_STARTER + API.HOST. It returns the token string from the reply as ResponseData.data
 * with code 0. It extends OKHttpRequest rather than the UT-author base used by most requests here,
 * yet it still sends API.UT in the ut header.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RefreshTokenRequest extends OKHttpRequest{
    public RefreshTokenRequest(){
        super("/auth/1/user/refreshtoken");
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        ResponseData data = new ResponseData();
        data.code = 0;
        JSONObject object = JSONObject.parseObject(result);
        data.data = object.getString("token");
        return data;
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder()
                    .url(API.HOST_STARTER + API.HOST + url)
                    .addHeader("Content-Type", "text/plain;charset=UTF-8")
                    .addHeader("platform", API.PLATFORM)
                    .addHeader("ut", API.UT)
                    .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                    .build();
    }
}
