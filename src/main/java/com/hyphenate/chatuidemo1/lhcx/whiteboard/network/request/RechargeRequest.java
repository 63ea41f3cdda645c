/*
 * Requests payment info for one product from the API host's recharge path, with payType fixed to
 * weixin and callType to qr, and parses the reply into a PayInfoData holding type, payInfo and the
 * total price.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PayInfoData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RechargeRequest extends OKHttpUTAuthorReqeuest {
    private int productId;
    public RechargeRequest(int productId){
        super("/v1/recharge/");
        this.productId = productId;
    }
    @Override
    protected ResponseData constructSuccessResponse(String result) {
        ResponseData data = new ResponseData();
        // Code is set to 0 unconditionally, since no status in the body is checked. A reply
        // without a price object makes price.getDouble throw NullPointerException.
        data.code = 0;
        JSONObject object = JSON.parseObject(result);
        PayInfoData payData = new PayInfoData();
        payData.type = object.getString("type");
        payData.payInfo = object.getString("payInfo");
        payData.price = new PayInfoData.Price();
        JSONObject price = object.getJSONObject("price");
        payData.price.total  = price.getDouble("total");
        data.data = payData;
        return data;
    }

    @Override
    protected Request constructRequest() {
        String finalUrl =  API.API_HOST + url;
        // productId is an int, so it is appended without encoding. For example, 7 gives
        // /v1/recharge/?prodId=7&payType=weixin&callType=qr.
        finalUrl += "?prodId=" + productId;
        finalUrl += "&payType=weixin";
        finalUrl += "&callType=qr";
        return new Request.Builder()
                .url(finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();
    }
}
