/*
 * Fetches the whiteboard records of the current account with an authenticated GET and turns the
 * JSON reply into a list of BlackBoard entries, each carrying its nested version records. The list
 * is attached to the response before parsing starts. A reply with no records array therefore still
 * returns code 0 with an empty list. Optional keys are checked before they are read, while the
 * core fields are read directly.
 */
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
            // Each element of records becomes one BlackBoard, and the list keeps the server's
            // order.
            for(int i=0;i<records.size();i++){
                JSONObject item=records.getJSONObject(i);
                BlackBoard blackBoard=new BlackBoard();
                // id, memberId, name and useTime are read without a key check; lastUse is set only
                // when present, so a missing flag leaves the BlackBoard default.
                blackBoard.id=item.getInteger("id");
                blackBoard.memberId=item.getString("memberId");
                blackBoard.name=item.getString("name");
                blackBoard.useTime=item.getLong("useTime");
                if(item.containsKey("lastUse")){
                    blackBoard.lastUse=item.getBoolean("lastUse");
                }
                // Each entry of vers becomes a Record appended to recordList, so a new BlackBoard
                // must already have that list created.
                if(item.containsKey("vers")) {
                    JSONArray vers = item.getJSONArray("vers");
                    for (int j = 0; j < vers.size(); j++) {
                        JSONObject verObj = vers.getJSONObject(j);
                        BlackBoard.Record record = new BlackBoard.Record();
                        record.code = verObj.getString("code");
                        record.id = verObj.getString("id");
                        record.name = verObj.getString("name");
                        record.recordId = verObj.getInteger("recordId");
                        record.tag = verObj.getString("tag");
                        record.updateTime = verObj.getLong("updateTime");
                        // useTime and lastUse are optional for each version, while the other six
                        // fields are read unconditionally.
                        if(verObj.containsKey("useTime"))
                            record.useTime = verObj.getLong("useTime");
                        if(verObj.containsKey("lastUse"))
                            record.lastUse = verObj.getBoolean("lastUse");

                        blackBoard.recordList.add(record);
                    }
                }
                data.add(blackBoard);
            }
        }

        return responseData;
    }

    @Override
    protected Request constructRequest() {
        // API.UT is read each time a request is built, so the ut value current at that moment is
        // sent; no query parameters are added.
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
