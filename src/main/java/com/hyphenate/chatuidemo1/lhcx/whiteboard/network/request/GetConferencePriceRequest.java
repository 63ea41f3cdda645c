/*
 * Asks the server for the price of a whiteboard session from points, level and type, sent as query
 * parameters on an authenticated GET. The pay and total integers of the reply are mapped into a
 * PriceItemInfo returned with code 0.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PriceItemInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class GetConferencePriceRequest  extends OKHttpUTAuthorReqeuest {
    private static final String TAG="GetConferencePrice";
    /**
     * The constructor takes points before level, while these fields are declared level first;
     * callers must pass them in the constructor's order.
     */
    private int level,points;
    private String type;
    public GetConferencePriceRequest(int points,int level, String type) {
        super("/v1/whiteboard/price");
        this.points=points;
        this.level=level;
        this.type=type;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        JSONObject jsonObject=JSON.parseObject(jsonBody);
        PriceItemInfo priceItemInfo=new PriceItemInfo();
        priceItemInfo.pay=jsonObject.getInteger("pay");
        priceItemInfo.total=jsonObject.getInteger("total");
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        responseData.data=priceItemInfo;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        String requestUrl= API.API_HOST+url;
        // Values are appended as text without encoding, in the order points, type, level: (10, 2,
        // "day") gives ?points=10&type=day&level=2, so type must be URL-safe.
        requestUrl+="?points="+points;
        requestUrl+="&type="+type;
        requestUrl+="&level="+level;
        return new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }
}
