/*
 * Deletes a blackboard record by its numeric id with an authenticated DELETE. The response body is
 * ignored, and success returns an empty ResponseData with code 0 and HTTP 200.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class DeleteBlackboardRequest extends OKHttpUTAuthorReqeuest{
    public DeleteBlackboardRequest(int id) {
        super("/v1/whiteboard/record/");
        // The int id is appended to the path, so id 12 targets /v1/whiteboard/record/12.
        url+=id;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        responseData.httpCode=200;
        return responseData;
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
