/*
 * Builds the POST that opens a whiteboard room and parses the JSON reply into a ResponseData.
 * constructRequest puts the room number, optional password, room name and nickname in the query
 * string and sends the token in the ut header. constructSuccessResponse turns a code-0 reply into
 * an OpenRoomData and stores its file server in the static API.REMOTE_FILESERVE. For any other
 * code it copies desc into errorMessage.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.network;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OpenRoomRequest extends OKHttpRequest {

    private String password;
    private String roomNumber;
    private String nickName;
    private String roomName;
    private String token;

    /**
     * Values are stored as given; a null or empty password, roomName or nickName is left out of
     * the query when the request is built.
     */
    public OpenRoomRequest(String password, String roomNumber, String nickName, String roomName, String token) {
        super("/v1/whiteboard/conf/open");
        this.password = password;
        this.roomNumber = roomNumber;
        this.nickName = nickName;
        this.roomName = roomName;
        this.token = token;
    }

    @Override
    protected ResponseData constructSuccessResponse(String data) {
        ResponseData response = new ResponseData();
        JSONObject resData = JSON.parseObject(data);
        response.code = resData.getInteger("code");
        // Code 100100 and every other non-zero code end the same way, with desc as the error
        // message and data left unset; only code 0 fills data.
        if(response.code == 100100) {
            response.errorMessage = resData.getString("desc");
        }
        else if(response.code == 0) {//操作成功
            JSONObject contract = resData.getJSONObject("contract");
            OpenRoomData d = new OpenRoomData();
            d.accessToken = contract.getString("accessToken");
            d.fileServer = contract.getString("fileServer");
            d.role = contract.getString("role");
            d.wsUrl = contract.getString("server");
            d.id = contract.getString("id");
            // deviceType is optional in the contract, so when it is absent the field keeps
            // whatever value OpenRoomData starts with.
            if(contract.containsKey("deviceType")) {
                d.deviceType = contract.getString("deviceType");
            }
            d.roomCode = resData.getString("roomCode");
            // Written to a static so it outlives this response; each successful open replaces the
            // previous value.
            API.REMOTE_FILESERVE = d.fileServer;
            // The room object is optional, and without it privateRoomData stays unset. Inside it,
            // modelId and roomName are read without a containsKey check, unlike the other keys.
            if(resData.containsKey("room")) {
                JSONObject room = resData.getJSONObject("room");
                d.privateRoomData = new PrivateRoomData();
                if(room.containsKey("modelName")) {
                    d.privateRoomData.modelName = room.getString("modelName");
                }
                if(room.containsKey("createTime")) {
                    d.privateRoomData.createTime = room.getLong("createTime");
                }
                if(room.containsKey("expireTime")) {
                    d.privateRoomData.expireTime = room.getLong("expireTime");
                }
                if(room.containsKey("img")) {
                    d.privateRoomData.bgImage = room.getString("img");
                }
                if(room.containsKey("id")) {
                    d.privateRoomData.id = room.getString("id");
                }
                d.privateRoomData.modelId = room.getString("modelId");
                if(room.containsKey("roomCode")) {
                    d.privateRoomData.roomCode = room.getString("roomCode");
                }
                if(room.containsKey("onceCount")) {
                    d.privateRoomData.onceCount = room.getInteger("onceCount");
                }
                d.privateRoomData.roomName = room.getString("roomName");
            }
            response.data = d;
        }
        else {
            response.errorMessage = resData.getString("desc");
        }
        return response;
    }

    @Override
    protected Request constructRequest() {
        // The query is built by concatenation onto the inherited url. For room 123, password abc
        // and no name or nickname, the result is API_HOST + url +
        // "?autosave=true&roomNum=123&pwd=abc". Uri.encode percent-encodes each value, so spaces
        // or & in names stay inside their own parameter.
        String currUrl = API.API_HOST + url;
        currUrl += "?autosave=true";
        currUrl += "&roomNum=" + Uri.encode(roomNumber);//房间号码
        if(password != null && !password.equals("")) {
            currUrl += "&pwd=" + Uri.encode(password);
        }
        if(roomName != null && !roomName.equals(""))
            currUrl += "&roomName=" + Uri.encode(roomName);
        if(nickName != null && !nickName.equals(""))
            currUrl += "&nickname=" + Uri.encode(nickName);
        Request.Builder builder = new Request.Builder().url(currUrl);
        builder.addHeader("Content-Type", "text/plain;charset=UTF-8");
        builder.addHeader("platform", API.PLATFORM);
        builder.addHeader("ut", token);
        // All parameters travel in the URL and the ut header, so the body is only an empty JSON
        // object.
        builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"));
        return builder.build();
    }

}
