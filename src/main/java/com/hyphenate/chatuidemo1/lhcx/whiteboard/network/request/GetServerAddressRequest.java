/*
 * Asks a self-hosted whiteboard server for the addresses of its services. The base address typed
 * by the user is joined to a fixed path and fetched with a plain GET that has no platform or auth
 * headers. A 2xx body is read as a JSON object whose address fields fill a
 * RequestAddressUtils.Address. That object's host is the typed address without its scheme.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;

import okhttp3.Request;

/**
 * Asks a self-hosted server (its base address, e.g. "http://10.0.0.5:8800") for its address set;
 * data is a RequestAddressUtils.Address whose host is the typed server.
 */
public class GetServerAddressRequest extends OKHttpRequest {
    private static final String TAG = "GetServerAddressRequest";
    private String serverAddress;

    public GetServerAddressRequest(String serverAddress) {
        super("/v1/server/address");
        this.serverAddress = serverAddress;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData = new ResponseData();
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        // OKHttpRequest's constructResponse replaces this with the real status code after this
        // method returns.
        responseData.httpCode = 200;
        responseData.code = 0;
        RequestAddressUtils.Address address = new RequestAddressUtils.Address();
        address.host = serverAddress.replaceFirst("^[a-zA-Z]+://", "");
        // getString returns null for a missing key, so an absent field leaves that address null
        // instead of failing.
        address.apiAddress = jsonObject.getString("apiAddress");
        address.authAddress = jsonObject.getString("authAddress");
        address.wsAddress = jsonObject.getString("wsAddress");
        address.localFileServerAddress = jsonObject.getString("localFileServerAddress");
        address.webAddress = jsonObject.getString("webAddress");
        address.bbsAddress = jsonObject.getString("bbsAddress");
        responseData.data = address;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder()
                .url(serverAddress + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .get()
                .build();
    }
}
