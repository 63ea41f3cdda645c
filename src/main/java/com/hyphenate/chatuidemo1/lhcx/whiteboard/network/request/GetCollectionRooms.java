/*
 * Lists the rooms the member has saved, using an authenticated GET. The reply is a top-level JSON
 * array, and each element becomes a CollectionRoom. alias, roomName and roomCode are copied only
 * when their key is present, so absent keys leave those fields at their defaults.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.CollectionRoom;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GetCollectionRooms extends OKHttpUTAuthorReqeuest {
    private static final String TAG="GetCollectionRooms";
    public GetCollectionRooms() {
        super("/v1/member/favs");
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        // When parseArray returns null, code 0 is returned with data left unset instead of an
        // empty list, so callers must handle null data.
        JSONArray jsonArray= JSON.parseArray(jsonBody);
        if(jsonArray==null){
            return responseData;
        }
        List<CollectionRoom> collectionRooms=new ArrayList<>();
        // One CollectionRoom is added per element, in array order; an element missing all three
        // keys is still added with every field unset.
        for(int i=0;i<jsonArray.size();i++){
            CollectionRoom collectionRoom=new CollectionRoom();
            JSONObject item=jsonArray.getJSONObject(i);
            if(item.containsKey("alias"))
                collectionRoom.alias=item.getString("alias");
            if(item.containsKey("roomName"))
                collectionRoom.roomName=item.getString("roomName");
            if(item.containsKey("roomCode"))
                collectionRoom.roomCode=item.getString("roomCode");
            collectionRooms.add(collectionRoom);
        }
        responseData.data=collectionRooms;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // The URL is the fixed path under API.API_HOST; the member is identified only through the
        // ut header.
        String requestUrl=API.API_HOST+url;
        return new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }
}
