/*
 * Fetches the list of pricing modes with an unauthenticated GET and turns the mode array of the
 * reply into PriceMode objects, each holding a code and a name. httpCode is set to 200. code is
 * not assigned here, so it keeps the value a new ResponseData starts with.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.PriceMode;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GetConferencePriceItems extends OKHttpRequest {
    private static final String TAG="GetConferencePriceItems";
    public GetConferencePriceItems() {
        super("/v1/whiteboard/price/items");
    }

    @Override
    protected Request constructRequest() {
        String requestUrl= API.API_HOST+url;

        return new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .get()
                .build();
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        responseData.httpCode=200;
        Log.e(TAG,"get price item::::::::"+jsonBody);
        JSONObject jsonObject= JSON.parseObject(jsonBody);
        // mode is read without a key check; for a reply {"mode":[{"code":"a","name":"A"}]} the
        // list holds one PriceMode with code "a" and name "A".
        JSONArray mode=jsonObject.getJSONArray("mode");
        List<PriceMode> priceModes=new ArrayList<>();
        for(int i=0;i<mode.size();i++){
            JSONObject modeItem=mode.getJSONObject(i);
            PriceMode priceMode=new PriceMode();
            priceMode.code=modeItem.getString("code");
            priceMode.name=modeItem.getString("name");
            priceModes.add(priceMode);
        }
        responseData.data=priceModes;
        return responseData;
    }
}
