/*
 * Joins a room by number with a PUT to /v1/device/room/join/ followed by the room number. The
 * nickname, and the password when one is given, go as encoded query parameters, and the token goes
 * in the ut header. constructSuccessResponse reads the reply's code: 0 yields an OpenRoomData
 * built from the contract object, and any other code yields the desc text as errorMessage. A
 * successful join also stores the file server address in the static API.REMOTE_FILESERVE.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.network;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JoinRoomRequest extends OKHttpRequest {

    private String roomNumber;

    private String userNickName;

    private String token;

    private String roomPassword;

    public JoinRoomRequest(String roomNumber, String userNickName, String roomPassword, String token) {

        super("/v1/device/room/join/");

        this.roomNumber = roomNumber;
        this.userNickName = userNickName;
        this.roomPassword = roomPassword;
        this.token = token;
    }

    @Override
    protected Request constructRequest() {

        String baseUrl = API.API_HOST + url;

        // The room number is appended as it is, without encoding.
        String url_and_roomnumber = baseUrl + roomNumber;

        // Example: room 123 and nickname "Ann B" give a URL ending in join/123?nickname=Ann%20B.
        String realUrl = url_and_roomnumber + "?nickname=" + Uri.encode(userNickName);

        // A null or empty password adds no pwd parameter.
        if (roomPassword != null && !roomPassword.equals("")) {
            realUrl += "&pwd=" + Uri.encode(roomPassword);
        }

        // A PUT whose body is always the fixed empty JSON object; every input travels in the URL
        // and headers.
        return new Request.Builder()
                .url(realUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", token)
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();
    }

    @Override
    protected ResponseData constructSuccessResponse(String json) {

        ResponseData responseData = new ResponseData();

        JSONObject jsonObject = JSON.parseObject(json);

        responseData.code = jsonObject.getInteger("code");

        // 100100 and the final else both copy desc into errorMessage, so the two branches give the
        // same result here.
        if (responseData.code == 100100) {
            responseData.errorMessage = jsonObject.getString("desc");
        } else if (responseData.code == 0) {

            // On success the session details come from the nested contract object, and the reply's
            // server field becomes wsUrl.
            JSONObject contentJson = jsonObject.getJSONObject("contract");

            OpenRoomData openRoomData = new OpenRoomData();
            openRoomData.accessToken = contentJson.getString("accessToken");
            openRoomData.fileServer = contentJson.getString("fileServer");
            openRoomData.role = contentJson.getString("role");
            openRoomData.wsUrl = contentJson.getString("server");
            openRoomData.id = contentJson.getString("id");

            // deviceType and roomCode are read from the top level of the reply, not from contract,
            // and only when they are present.
            if (jsonObject.containsKey("deviceType")) {
                openRoomData.deviceType = jsonObject.getString("deviceType");
            }

            if (jsonObject.containsKey("roomCode")) {
                openRoomData.roomCode = jsonObject.getString("roomCode");
            }

            API.REMOTE_FILESERVE = openRoomData.fileServer;

            responseData.data = openRoomData;
        } else {  /** 其它失败 */
            responseData.errorMessage = jsonObject.getString("desc");
        }

        return responseData;
    }
}
