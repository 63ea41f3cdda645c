/*
 * Renames a saved room by sending a PUT to the member favourites endpoint, with the room code in
 * the path and the new alias as a query parameter, under the platform and ut headers. Any
 * successful reply maps to code 0 with no data.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EditCollectionRoomRequest extends OKHttpUTAuthorReqeuest {
    private String alias;
    public EditCollectionRoomRequest(String roomCode,String alias) {
        super("/v1/member/fav/");
        // The room code is appended to the path once, here, so each instance targets a single
        // room.
        this.url+=roomCode;
        this.alias=alias;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        String localUrl=url;
        // A null or empty alias still sends "alias=" with no value; a non-empty one is
        // percent-encoded, so "my room" becomes my%20room.
        if(alias!=null&&!alias.equals("")){
            localUrl+="?alias="+Uri.encode(alias);
        }else{
            localUrl+="?alias=";
        }
        // The body is an empty JSON object; the alias travels only in the query string.
        return new Request.Builder()
                .url(API.API_HOST+localUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"{}"))
                .build();
    }
}
