/*
 * Reads the agent's display details with an authenticated GET and maps the showContacts, showName
 * and showUrl keys of the reply into an AgentInfo. The AgentInfo is returned as data with code 0
 * and HTTP 200.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.AgentInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class GetAgentInfoRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG="GetAgentInfoRequest";

    public GetAgentInfoRequest(){
        super("/v1/agent");
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        // The show-prefixed JSON keys fill fields without the prefix; fastjson's getString yields
        // null for a missing key, so that field stays null.
        JSONObject jsonObject= JSON.parseObject(jsonBody);
        AgentInfo agentInfo=new AgentInfo();
        agentInfo.contacts=jsonObject.getString("showContacts");
        agentInfo.name=jsonObject.getString("showName");
        agentInfo.url=jsonObject.getString("showUrl");
        responseData.code=0;
        responseData.httpCode=200;
        responseData.data=agentInfo;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // The URL is the fixed path under API.API_HOST, with no query parameters.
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
