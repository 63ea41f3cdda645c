/*
 * Fetches the member's private rooms with a GET that carries the ut header, and turns the answer
 * into a list of PrivateRoomData. Each room gets the difference between the device clock and the
 * server clock, taken from the body's time field, its settings from roomConfig and its prices from
 * good, with the once price first and then each cycle entry. Optional fields that a room lacks
 * keep PrivateRoomData's defaults.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 获取我的私有会议室列表; data is a List of PrivateRoomData.
 */
public class GetPriveRoomListRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG = "GetPriveRoomListRequest";

    public GetPriveRoomListRequest() {
        super("/v1/member/rooms");
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        ResponseData responseData = new ResponseData();
        // The base class overwrites httpCode with the real status after this returns.
        responseData.code = 0;
        responseData.httpCode = 200;
        List<PrivateRoomData> rooms = new ArrayList<>();
        // Anything thrown while parsing, such as on a body that is not a JSON object, is caught by
        // OKHttpRequest's constructResponse, which then answers with NetworkResponseData.
        JSONObject jsonObject = JSON.parseObject(jsonBody);
        // the server's clock, so that expiry is judged on the server's time
        long deltaTime = 0;
        if (jsonObject.containsKey("time")) {
            // Device time minus server time: a device at 1,000,500 ms and a server at 1,000,000 ms
            // give 500. Without a time field the value stays 0.
            deltaTime = System.currentTimeMillis() - jsonObject.getLong("time");
        }
        JSONArray array = jsonObject.getJSONArray("rooms");
        // A missing rooms array gives an empty list, not an error.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            PrivateRoomData room = new PrivateRoomData();
            room.serverDeltaTime = deltaTime;
            room.id = object.getString("id");
            room.roomCode = object.getString("roomCode");
            room.roomName = object.getString("roomName");
            room.modelId = object.getString("modelId");
            // When modelName is absent, the room name is used in its place.
            room.modelName = object.containsKey("modelName") ? object.getString("modelName") : room.roomName;
            room.bgImage = object.getString("img");
            room.memberId = object.getString("memberId");
            if (object.containsKey("createTime")) {
                room.createTime = object.getLong("createTime");
            }
            if (object.containsKey("expireTime")) {
                room.expireTime = object.getLong("expireTime");
            }
            if (object.containsKey("isOpen")) {
                room.isOpen = object.getBoolean("isOpen");
            }
            if (object.containsKey("onceCount")) {
                room.onceCount = object.getInteger("onceCount");
            }
            // getBooleanValue gives false for a missing flag, so a roomConfig without these flags
            // means no video and no audio.
            JSONObject roomConfig = object.getJSONObject("roomConfig");
            if (roomConfig != null) {
                room.isSupportVideo = roomConfig.getBooleanValue("supportVideo");
                room.isSupportAudio = roomConfig.getBooleanValue("supportAudio");
                if (roomConfig.containsKey("points")) {
                    room.points = roomConfig.getInteger("points");
                }
            }
            JSONObject good = object.getJSONObject("good");
            if (good != null) {
                JSONObject once = good.getJSONObject("once");
                if (once != null) {
                    // priceList order is the once price first, then the cycle entries in the order
                    // the server sent them.
                    room.priceList.add(price(once));
                }
                JSONArray cycle = good.getJSONArray("cycle");
                for (int g = 0; cycle != null && g < cycle.size(); g++) {
                    room.priceList.add(price(cycle.getJSONObject(g)));
                }
            }
            rooms.add(room);
        }
        responseData.data = rooms;
        return responseData;
    }

    /**
     * A missing num or price reads as 0.
     */
    private static PrivateRoomData.Price price(JSONObject object) {
        PrivateRoomData.Price price = new PrivateRoomData.Price();
        price.hours = object.getIntValue("num");
        price.price = object.getIntValue("price");
        return price;
    }

    @Override
    protected Request constructRequest() {
        // The address is API_HOST plus the path, and API.UT goes out as the ut header next to the
        // platform header.
        return new Request.Builder()
                .url(API.API_HOST + url)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }
}
