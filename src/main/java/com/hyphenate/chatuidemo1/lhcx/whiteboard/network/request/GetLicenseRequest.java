/*
 * Requests a device licence by POSTing an empty JSON object to a fixed licence host, with the
 * device identifiers in the query string. The raw reply body is returned unparsed as the data
 * string, with code 0 and HTTP 200, and the caller interprets it.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GetLicenseRequest extends OKHttpRequest {
    private static final String TAG="GetLicenseRequest";

    private String appId,hdId,hdToken,hdInfo,chipId;
    public GetLicenseRequest(String hdId, String hdToken, String appId, String hdInfo, String chipId) {
        super("/device/auth");
        this.hdId=hdId;
        this.hdToken=hdToken;
        this.appId=appId;
        this.hdInfo=hdInfo;
        this.chipId=chipId;
    }

    @Override
    protected Request constructRequest() {
        // The host is fixed here rather than taken from API.API_HOST, so changing that setting
        // does not affect this request.
        String requestUrl= "http://license.example"+url;
        requestUrl+="?hdId=";
        requestUrl+=hdId;
        // appId and token are added only when non-null and non-empty, while hdId and chipId are
        // always sent, so a null one appears as the text "null"; hdId "A1" and chipId "C9" alone
        // give ?hdId=A1&hdId2=C9.
        if(appId!=null&&!appId.equals("")){
            requestUrl+="&appId="+appId;
        }
        if(hdToken!=null&&!hdToken.equals("")){

            requestUrl+="&token="+hdToken;
        }
        requestUrl+="&hdId2="+chipId;
        Request request = new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"{}"))
                .build();
        return request;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        responseData.httpCode=200;
        responseData.code=0;
        responseData.data =jsonBody;
        return responseData;
    }
}
