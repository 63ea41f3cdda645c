/*
 * Fetches the signed-in member's room list with a GET to /v1/member/rooms under API.API_HOST,
 * sending the token in the ut header. constructRequest builds the call, and
 * constructSuccessResponse turns the reply body into a list of PrivateRoomData, one for each
 * element of the rooms array, each with its room configuration and price options. Every room
 * carries the same offset between the device clock and the server's time field. The returned
 * ResponseData always reports code 0 and HTTP 200; a reply without a rooms array yields an empty
 * list.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 获取个人房间列表请求
 */
public class GetRoomListRequest extends OKHttpRequest {

    private String token;

    /**
     * The path goes to the superclass as url, and constructRequest prefixes the host to it.
     */
    public GetRoomListRequest(String token) {
        super("/v1/member/rooms");
        this.token = token;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBodyData) {

        List<PrivateRoomData> privateRoomDataArrayList = new ArrayList<>();

        JSONObject contentJson = JSON.parseObject(responseBodyData);
        long serverCurrentTime = contentJson.getLong("time");
        // deltaTime is the device clock minus the server's time field, and it is copied onto every
        // room. Example: a device reading of 1,000,500 against a server time of 1,000,000 gives
        // 500.
        long deltaTime = System.currentTimeMillis() - serverCurrentTime;

        if (contentJson.containsKey("rooms")) {
            JSONArray array = contentJson.getJSONArray("rooms");

            for (int i = 0; i < array.size(); i++) {

                JSONObject object = array.getJSONObject(i);

                PrivateRoomData privateRoomData = new PrivateRoomData();

                privateRoomData.serverDeltaTime = deltaTime;

                // Optional fields are copied only when their key exists, so PrivateRoomData keeps
                // its own defaults otherwise. modelId and roomName below are read without such a
                // check.
                if (object.containsKey("modelName")) {
                    privateRoomData.modelName = object.getString("modelName");
                }

                if (object.containsKey("createTime")) {
                    privateRoomData.createTime = object.getLong("createTime");
                }

                if (object.containsKey("expireTime")) {
                    privateRoomData.expireTime = object.getLong("expireTime");
                }

                if (object.containsKey("img")) {
                    privateRoomData.bgImage = object.getString("img");
                }

                if (object.containsKey("id")) {
                    privateRoomData.id = object.getString("id");
                }

                if (object.containsKey("isOpen")) {
                    privateRoomData.isOpen = object.getBoolean("isOpen");
                }

                privateRoomData.modelId = object.getString("modelId");

                if (object.containsKey("roomCode")) {
                    privateRoomData.roomCode = object.getString("roomCode");
                }

                if (object.containsKey("onceCount")) {
                    privateRoomData.onceCount = object.getInteger("onceCount");
                }

                privateRoomData.roomName = object.getString("roomName");

                if (object.containsKey("roomConfig")) {
                    JSONObject roomConfigObject = object.getJSONObject("roomConfig");

                    if (roomConfigObject.containsKey("supportVideo")){
                        privateRoomData.isSupportVideo = roomConfigObject.getBoolean("supportVideo");
                    }

                    if (roomConfigObject.containsKey("supportAudio")){
                        privateRoomData.isSupportAudio = roomConfigObject.getBoolean("supportAudio");
                    }

                    // points is read whenever roomConfig is present, without the key check that
                    // the two support flags get.
                    privateRoomData.points = roomConfigObject.getInteger("points");
                }

                // good holds the prices. once adds at most one Price, then cycle adds one for each
                // array element, so the once entry comes first in priceList. Example: once {num 1,
                // price 10} and cycle [{num 24, price 100}] add (1, 10) and then (24, 100).
                if (object.containsKey("good") && object.containsKey("good")) {

                    JSONObject goodObject = object.getJSONObject("good");

                    if (goodObject.containsKey("once")) {

                        JSONObject onceObject = goodObject.getJSONObject("once");

                        PrivateRoomData.Price priceItem = new PrivateRoomData.Price();
                        // num is stored in the Price field hours.
                        priceItem.hours = onceObject.getInteger("num");
                        priceItem.price = onceObject.getInteger("price");
                        privateRoomData.priceList.add(priceItem);
                    }

                    if (goodObject.containsKey("cycle")) {

                        JSONArray cycleArray = goodObject.getJSONArray("cycle");

                        for (int g = 0; g < cycleArray.size(); g++) {
                            JSONObject cycle = cycleArray.getJSONObject(g);
                            PrivateRoomData.Price priceItem = new PrivateRoomData.Price();
                            priceItem.hours = cycle.getInteger("num");
                            priceItem.price = cycle.getInteger("price");
                            privateRoomData.priceList.add(priceItem);
                        }
                    }
                }

                privateRoomDataArrayList.add(privateRoomData);
            }
        }

        // code 0 and httpCode 200 are set whatever the reply contained; data is the room list,
        // possibly empty.
        ResponseData responseData = new ResponseData();
        responseData.data = privateRoomDataArrayList;
        responseData.code = 0;
        responseData.httpCode = 200;

        return responseData;
    }

    @Override
    protected Request constructRequest() {

        String realUrl = API.API_HOST + url;

        // A plain GET carrying the platform and ut headers; the Content-Type header is sent even
        // though there is no body.
        return new Request.Builder()
                .url(realUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", token)
                .get()
                .build();
    }
}
