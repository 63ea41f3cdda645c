package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GetAccountBlackBoardRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG="GetAccountBlackBoardRequest";
    public GetAccountBlackBoardRequest() {
        super("/v1/whiteboard/record/account/info");
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData=new ResponseData();
        responseData.code=0;
        List<BlackBoard> data=new ArrayList<>();
        responseData.data=data;

        JSONObject jsonObject= JSONObject.parseObject(jsonBody);
        if(jsonObject.containsKey("records")){
            JSONArray records=jsonObject.getJSONArray("records");
            for(int i=0;i<records.size();i++){
                JSONObject item=records.getJSONObject(i);
                BlackBoard blackBoard=new BlackBoard();
                blackBoard.id=item.getInteger("id");
                blackBoard.memberId=item.getString("memberId");
                blackBoard.name=item.getString("name");
                blackBoard.useTime=item.getLong("useTime");
                if(item.containsKey("lastUse")){
                    blackBoard.lastUse=item.getBoolean("lastUse");
                }
                if(item.containsKey("vers")) {
                    JSONArray vers = item.getJSONArray("vers");
                    for (int j = 0; j < vers.size(); j++) {
                        JSONObject jsonObject1 = vers.getJSONObject(j);
                        BlackBoard.Record record1 = new BlackBoard.Record();
                        record1.code = jsonObject1.getString("code");
                        record1.id = jsonObject1.getString("id");
                        record1.name = jsonObject1.getString("name");
                        record1.recordId = jsonObject1.getInteger("recordId");
                        record1.tag = jsonObject1.getString("tag");
                        record1.updateTime = jsonObject1.getLong("updateTime");
                        if(jsonObject1.containsKey("useTime"))
                            record1.useTime = jsonObject1.getLong("useTime");
                        if(jsonObject1.containsKey("lastUse"))
                            record1.lastUse = jsonObject1.getBoolean("lastUse");

                        blackBoard.recordList.add(record1);
                    }
                }
                data.add(blackBoard);
            }
        }

        return responseData;
    }

    @Override
    protected Request constructRequest() {
        String requestUrl=API.API_HOST+url;
        Request request = new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
        return request;
    }
}
