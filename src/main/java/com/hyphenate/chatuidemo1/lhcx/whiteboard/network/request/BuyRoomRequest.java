/*
 * Asks the server to buy a room for a model id through an authenticated POST with an empty JSON
 * body. The parsed JSON reply is returned as-is as data, with code 0 and HTTP 200, so callers must
 * read its keys themselves.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BuyRoomRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG="BuyRoomRequest";
    private String modelId;
    public BuyRoomRequest(String id) {
        super("/v1/device/buy/room");
        modelId=id;
    }
    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData responseData=new ResponseData();
        JSONObject jsonObject=JSON.parseObject(data);
        responseData.code=0;
        responseData.httpCode=200;
        responseData.data=jsonObject;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // Unlike AddRoomRequest, modelId here is a String, and it is concatenated into the query
        // without encoding.
        String strUrl=API.API_HOST+url+"?modelId="+modelId;

        return new Request.Builder()
                .url(strUrl)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .addHeader("platform",API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"{}"))
                .build();
    }
}
