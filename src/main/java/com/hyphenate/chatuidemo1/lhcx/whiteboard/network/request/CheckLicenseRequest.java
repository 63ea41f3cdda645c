/*
 * Checks a license string against a separate license host using a POST with an empty JSON body. No
 * platform or ut header is sent. The raw response body is returned unparsed as data, with code 0
 * and HTTP 200.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CheckLicenseRequest extends OKHttpRequest{
    private String license;

    public CheckLicenseRequest(String license) {
        super("/device/check");
        this.license=license;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        final ResponseData responseData=new ResponseData();
        responseData.httpCode=200;
        responseData.code=0;
        responseData.data=data;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // Unlike the other requests, the host here does not come from API.API_HOST.
        String strUrl="http://license.example"+url;
        strUrl+="?license="+license;
        // A current-millisecond timestamp is appended, so each call produces a different URL.
        strUrl+="&timestamp="+System.currentTimeMillis();

        return new Request.Builder()
                .url(strUrl)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        "{}")).build();
    }
}
