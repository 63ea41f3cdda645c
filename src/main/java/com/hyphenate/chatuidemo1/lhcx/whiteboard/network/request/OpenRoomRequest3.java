/*
 * Opens or joins a whiteboard room by posting an empty JSON body to the API host, with the room
 * details sent as query parameters. The constructors only fill fields. constructRequest turns the
 * non-empty ones into the URL, and constructSuccessResponse maps the reply into a ResponseData. On
 * code 0 that ResponseData carries an OpenRoomData, and the method also writes the returned file
 * server into API.REMOTE_FILESERVE. The upload requests in this package read that static to build
 * their URLs, so they use the host from the latest successful open.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OpenRoomRequest3 extends OKHttpUTAuthorReqeuest{

    private static final String TAG = "OpenRoomRequest3";
    private String password;
    private String roomNumber;
    private String nickName;
    private String roomName;
    private String recordToken;
    /**
     * nickName, roomName and recordToken stay null in this form, so constructRequest leaves their
     * query parameters out.
     */
    public OpenRoomRequest3(String password,String roomNumber){
        super("/v1/device/conf/open");
        this.password = password;
        this.roomNumber = roomNumber;
    }
    public OpenRoomRequest3(String password,String roomNumber,String nickName,String roomName){
        super("/v1/device/conf/open");
        this.password = password;
        this.roomNumber = roomNumber;
        this.nickName = nickName;
        this.roomName = roomName;
    }

    /**
     * token is kept as recordToken and is sent as the recordToken query parameter only when it is
     * non-empty.
     */
    public OpenRoomRequest3(String password,String roomNumber,String nickName,String roomName,String token){
        super("/v1/device/conf/open");
        this.password = password;
        this.roomNumber = roomNumber;
        this.nickName = nickName;
        this.roomName = roomName;
        this.recordToken = token;
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        ResponseData data = new ResponseData();
        JSONObject json = JSON.parseObject(result);
        data.code = json.getInteger("code");
        // Code 100100 and every other non-zero code both copy desc into errorMessage and leave
        // data.data unset; only code 0 builds room data.
        if(data.code == 100100) {
            data.errorMessage = json.getString("desc");
        }else if(data.code == 0){
            // On code 0 the contract object is required; a reply without it makes the getString
            // calls below throw NullPointerException.
            JSONObject contract = json.getJSONObject("contract");
            OpenRoomData roomData = new OpenRoomData();
            roomData.accessToken = contract.getString("accessToken");
            roomData.fileServer = contract.getString("fileServer");
            roomData.role = contract.getString("role");
            roomData.wsUrl = contract.getString("server");
            roomData.id = contract.getString("id");
            // roomCode is read from the top level of the reply, not from contract.
            roomData.roomCode = json.getString("roomCode");

            if (contract.containsKey("deviceType")) {
                roomData.deviceType = contract.getString("deviceType");
            }
            // The upload requests build their URLs from this value, and a contract without
            // fileServer stores null here.
            API.REMOTE_FILESERVE = roomData.fileServer;

            // The room object is optional, and without it privateRoomData stays unset. modelId and
            // roomName are read without a containsKey check, so they become null when missing,
            // while the guarded keys keep whatever a new PrivateRoomData holds.
            if(json.containsKey("room")){
                JSONObject roomobj = json.getJSONObject("room");
                roomData.privateRoomData = new PrivateRoomData();
                if(roomobj.containsKey("modelName")){
                    roomData.privateRoomData.modelName = roomobj.getString("modelName");
                }
                if(roomobj.containsKey("createTime")){
                    roomData.privateRoomData.createTime = roomobj.getLong("createTime");
                }
                if(roomobj.containsKey("expireTime")){
                    roomData.privateRoomData.expireTime = roomobj.getLong("expireTime");
                }
                if(roomobj.containsKey("img")){
                    roomData.privateRoomData.bgImage = roomobj.getString("img");
                }
                if(roomobj.containsKey("id")){
                    roomData.privateRoomData.id = roomobj.getString("id");
                }
                roomData.privateRoomData.modelId = roomobj.getString("modelId");
                if(roomobj.containsKey("roomCode")){
                    roomData.privateRoomData.roomCode = roomobj.getString("roomCode");
                }
                if(roomobj.containsKey("onceCount")){
                    roomData.privateRoomData.onceCount = roomobj.getInteger("onceCount");
                }
                roomData.privateRoomData.roomName = roomobj.getString("roomName");
            }

            data.data = roomData;
        }else{
            data.errorMessage = json.getString("desc");
        }
        return data;
    }

    @Override
    protected Request constructRequest() {
        // roomNum is always appended first, so it carries the '?'. Every later parameter is added
        // with '&' only when it is non-null and non-empty, and every value passes through
        // Uri.encode. For example, roomNumber "12 3", password "" and nickname "Ann" give
        // ...?roomNum=12%203&nickname=Ann.
        String finalUrl =  API.API_HOST + url;
        finalUrl += "?roomNum=" + Uri.encode(roomNumber);
        if(password != null && !password.equals("")) {
            finalUrl += "&pwd=" + Uri.encode(password);
        }
        if(roomName != null && !roomName.equals("")) {
            finalUrl += "&roomName=" + Uri.encode(roomName);
        }
        if(nickName != null && !nickName.equals("")) {
            finalUrl += "&nickname=" + Uri.encode(nickName);
        }
        if(recordToken != null && !recordToken.equals("")) {
            finalUrl += "&recordToken=" + Uri.encode(recordToken);
        }
        // All parameters travel in the query, so the POST body is just an empty JSON object.
        return new Request.Builder()
                .url(finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut",API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();
    }
}
