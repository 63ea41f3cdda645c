/*
 * Removes a favourite room with an authenticated DELETE on /v1/member/fav/ plus the given id. The
 * response body is ignored and success is reported as code 0 with HTTP 200.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class DeleteCollectionRoomRequest extends OKHttpUTAuthorReqeuest {
    public DeleteCollectionRoomRequest(String id) {
        super("/v1/member/fav/");
        // The id is concatenated into the path without encoding.
        url+=id;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData result=new ResponseData();
        result.code=0;
        result.httpCode=200;
        return result;
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder()
                .url(API.API_HOST+url)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .delete().build();
    }
}
