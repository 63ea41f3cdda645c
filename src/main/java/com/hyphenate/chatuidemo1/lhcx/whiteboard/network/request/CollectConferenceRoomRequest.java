/*
 * Adds a room to the member's favourites through an authenticated POST. The room code goes in the
 * path and an optional alias in the query. The reply becomes a CollectionRoom with code 0;
 * httpCode is not set here. The same base path is used by DeleteCollectionRoomRequest, and only
 * the HTTP method tells the two apart.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.CollectionRoom;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CollectConferenceRoomRequest extends OKHttpUTAuthorReqeuest{
    private String alias;
    public CollectConferenceRoomRequest(String roomCode, String alias) {
        super("/v1/member/fav/");
        // The room code is appended to the inherited url field in the constructor, so
        // constructRequest already sees the full path.
        url+=roomCode;
        this.alias=alias;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData responseData=new ResponseData();
        JSONObject jsonObject= JSON.parseObject(data);
        CollectionRoom collectionRoom=new CollectionRoom();
        collectionRoom.roomCode=jsonObject.getString("roomCode");
        collectionRoom.roomName=jsonObject.getString("roomName");

        // alias is copied only when present; otherwise it stays null.
        if (jsonObject.containsKey("alias")){
            collectionRoom.alias=jsonObject.getString("alias");
        }
        responseData.data=collectionRoom;
        responseData.code=0;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        String strUrl=API.API_HOST+url;
        // A null or empty alias adds no query. Otherwise it is encoded, so room "A1" with alias "x
        // y" gives API_HOST + "/v1/member/fav/A1?alias=x%20y".
        if (alias!=null&&!alias.equals("")){
            strUrl+="?alias="+Uri.encode(alias);
        }

        return new Request.Builder()
                .url(strUrl)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .addHeader("platform",API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"{}"))
                .build();
    }
}
