/*
 * Builds a GET for the whiteboard variables endpoint; unlike the ut-authorised requests, it sends
 * no platform or ut header.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class GetConferenceInfoRequest extends OKHttpRequest {
    public GetConferenceInfoRequest() {
        super("/v1/whiteboard/var");
    }

    @Override
    protected Request constructRequest() {
        // The URL is API.API_HOST followed by the fixed path, with no query string.
        String requestUrl=API.API_HOST+url;

        return new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .get()
                .build();
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        return null;
    }
}
