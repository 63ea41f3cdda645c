/*
 * Creates a named blackboard with an authenticated POST that carries the name as a query parameter
 * and an empty JSON body. The reply is parsed into a BlackBoard. Each element of its optional vers
 * array becomes a BlackBoard.Record, appended in array order. The result is always returned with
 * code 0 as its data; httpCode is not set here.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AddNewBlackboardRequest extends OKHttpUTAuthorReqeuest{
    private String blackboardName;

    public AddNewBlackboardRequest(String name) {
        super("/v1/whiteboard/record");
        blackboardName=name;
    }
    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        JSONObject jsonObject= JSONObject.parseObject(data);
        BlackBoard blackBoard=new BlackBoard();
        // id, memberId, name and useTime are read without presence checks. Only lastUse is
        // guarded, and without it the field keeps its false default.
        blackBoard.id=jsonObject.getInteger("id");
        blackBoard.memberId=jsonObject.getString("memberId");
        blackBoard.name=jsonObject.getString("name");
        blackBoard.useTime=jsonObject.getLong("useTime");
        if (jsonObject.containsKey("lastUse")){
            blackBoard.lastUse=jsonObject.getBoolean("lastUse");
        }
        // If vers is absent, recordList stays as the empty list created by the field initializer.
        if (jsonObject.containsKey("vers")){
            JSONArray versArra=jsonObject.getJSONArray("vers");
            for (int i=0;i<versArra.size();i++){
                JSONObject verObj=versArra.getJSONObject(i);
                BlackBoard.Record record=new BlackBoard.Record();
                record.code=verObj.getString("code");
                record.id=verObj.getString("id");
                record.name=verObj.getString("name");
                // recordId is read as an Integer and unboxed into an int field.
                record.recordId=verObj.getInteger("recordId");
                record.tag=verObj.getString("tag");
                record.updateTime=verObj.getLong("updateTime");
                record.useTime=verObj.getLong("useTime");
                // A record without lastUse keeps the false default.
                if (verObj.containsKey("lastUse")){
                    record.lastUse=verObj.getBoolean("lastUse");
                }
                blackBoard.recordList.add(record);
            }
        }
        responseData.data=blackBoard;
        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // Uri.encode escapes the name for the query string, so "my board" is sent as
        // name=my%20board.
        final String strUrl=API.API_HOST+url+"?name="+Uri.encode(blackboardName);
        return new Request.Builder()
                .url(strUrl)
                .addHeader("Content-Type","text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"{}"))
                .build();
    }
}
