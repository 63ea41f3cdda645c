/*
 * Creates a member room from a model id with an authenticated POST, then parses the reply into a
 * PrivateRoomData. createTime, id, modelId, roomCode and roomName are read directly. expireTime
 * and the roomParam block are optional. serverDeltaTime, memberId and the other fields keep their
 * defaults. A successful reply is always returned as code 0 and HTTP 200.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AddRoomRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG="AddRoomRequest";
    private int modelId;

    public AddRoomRequest(int id) {
        super("/v1/member/room");
        modelId=id;
    }
    @Override
    protected ResponseData constructSuccessResponse(String data) {
        Log.d(TAG,"result:::::::"+data);
        JSONObject jsonObject=JSON.parseObject(data);
        PrivateRoomData privateRoomData=new PrivateRoomData();
        privateRoomData.createTime=jsonObject.getLong("createTime");
        // Without expireTime, the field stays 0. PrivateRoomData.isOutOfDate then reports the room
        // as expired as soon as the current time passes serverDeltaTime.
        if (jsonObject.containsKey("expireTime")){
            privateRoomData.expireTime=jsonObject.getLong("expireTime");
        }
        privateRoomData.id=jsonObject.getString("id");
        privateRoomData.modelId=jsonObject.getString("modelId");
        privateRoomData.roomCode=jsonObject.getString("roomCode");
        privateRoomData.roomName=jsonObject.getString("roomName");

        // The media flags are set only when their keys exist. points is read whenever roomParam is
        // present, which replaces the -1 default.
        if (jsonObject.containsKey("roomParam")){
            JSONObject paramJsonObject=jsonObject.getJSONObject("roomParam");
            if (paramJsonObject.containsKey("supportVideo")){
                privateRoomData.isSupportVideo=paramJsonObject.getBoolean("supportVideo");
            }
            if (paramJsonObject.containsKey("supportAudio")){
                privateRoomData.isSupportAudio=paramJsonObject.getBoolean("supportAudio");
            }
            privateRoomData.points=paramJsonObject.getInteger("points");
        }
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        responseData.httpCode=200;
        responseData.data=privateRoomData;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // modelId is an int, so it goes into the query string with no encoding: id 7 gives
        // ?modelId=7.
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
