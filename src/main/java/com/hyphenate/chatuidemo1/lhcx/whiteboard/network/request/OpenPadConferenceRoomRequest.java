/*
 * Opens a conference whiteboard room on the tablet with a POST whose parameters all travel in the
 * query string. It then parses the server's reply into an OpenRoomData. Connection details come
 * from the contract object and the room code from the top level. When the reply has a room object,
 * a PrivateRoomData is filled from it and attached. Success overwrites the static
 * API.REMOTE_FILESERVE with the returned file server. Optional arguments are left out of the URL
 * when they are null or empty, or, for recordId, when it is not positive.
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

/**
 * 创建普通会议平板端房间
 */
public class OpenPadConferenceRoomRequest extends OKHttpUTAuthorReqeuest {
    private String roomNumber;

    private String password;

    private String nickName;

    private String roomName;

    /**
     * -1 marks "no record". The constructor always overwrites it, so callers pass 0 or less to
     * leave recordId out.
     */
    private int recordId = -1;

    /**
     * 创建白板房间网络请求
     * @param password 房间密码
     * @param roomNumber 房间号码
     * @param nickName 用户昵称
     * @param roomName 房间名称
     * @param recordId 打开白板数据id
     */
    public OpenPadConferenceRoomRequest(String password, String roomNumber, String nickName, String roomName, int recordId) {
        super("/v1/whiteboard/conf/open");
        this.password = password;
        this.roomNumber = roomNumber;
        this.nickName = nickName;
        this.roomName = roomName;
        this.recordId = recordId;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        ResponseData result = new ResponseData();
        JSONObject resultJSON = JSON.parseObject(responseBody);
        result.code = resultJSON.getInteger("code");
        // Any nonzero code, 100100 included, yields only errorMessage from desc. Code 0 is the
        // only path that builds data.
        if(result.code == 100100) {
            result.errorMessage = resultJSON.getString("desc");
        } else if(result.code == 0) {
            JSONObject contractJSON = resultJSON.getJSONObject("contract");
            OpenRoomData openRoomData = new OpenRoomData();
            openRoomData.accessToken = contractJSON.getString("accessToken");
            openRoomData.fileServer = contractJSON.getString("fileServer");
            openRoomData.role = contractJSON.getString("role");
            openRoomData.wsUrl = contractJSON.getString("server");
            openRoomData.id = contractJSON.getString("id");
            // deviceType is read from contract only when present. roomCode is read from the top
            // level with no check, so it is null when absent.
            if(contractJSON.containsKey("deviceType")) {
                openRoomData.deviceType = contractJSON.getString("deviceType");
            }
            openRoomData.roomCode = resultJSON.getString("roomCode");

            //缓存fileServer
            API.REMOTE_FILESERVE = openRoomData.fileServer;
            // Without a room key, the privateRoomData of the OpenRoomData is not assigned.
            if(resultJSON.containsKey("room")) {
                JSONObject roomJSON = resultJSON.getJSONObject("room");
                PrivateRoomData privateRoomData = new PrivateRoomData();
                if(roomJSON.containsKey("modelName")) {
                    privateRoomData.modelName = roomJSON.getString("modelName");
                }
                if(roomJSON.containsKey("createTime")) {
                    privateRoomData.createTime = roomJSON.getLong("createTime");
                }
                if(roomJSON.containsKey("expireTime")) {
                    privateRoomData.expireTime = roomJSON.getLong("expireTime");
                }
                if(roomJSON.containsKey("img")) {
                    privateRoomData.bgImage = roomJSON.getString("img");
                }
                if(roomJSON.containsKey("id")) {
                    privateRoomData.id = roomJSON.getString("id");
                }
                // modelId and roomName are read without a containsKey check, so they become null
                // when missing. The other room fields keep their defaults in that case.
                privateRoomData.modelId = roomJSON.getString("modelId");
                if(roomJSON.containsKey("roomCode")) {
                    privateRoomData.roomCode = roomJSON.getString("roomCode");
                }
                if(roomJSON.containsKey("onceCount")) {
                    privateRoomData.onceCount = roomJSON.getInteger("onceCount");
                }

                privateRoomData.roomName = roomJSON.getString("roomName");
                openRoomData.privateRoomData = privateRoomData;
            }
            result.data = openRoomData;
        } else {
            result.errorMessage = resultJSON.getString("desc");
        }
        return result;
    }

    @Override
    protected Request constructRequest() {
        // autosave=true comes first, so every later parameter can start with &. For example,
        // roomNumber 8866, an empty password, roomName "Team A", a null nickname and recordId 0
        // give ?autosave=true&roomNum=8866&roomName=Team%20A.
        String urlStr = API.API_HOST + url + "?autosave=true";
        // String.valueOf turns a null roomNumber into the text null, so roomNum is present in
        // every request.
        urlStr += "&roomNum=" + Uri.encode(String.valueOf(this.roomNumber));
        if(this.password != null && !password.equals("")) {
            urlStr += "&pwd=" + Uri.encode(this.password);
        }
        if(this.roomName != null && !roomName.equals("")) {
            urlStr += "&roomName=" + Uri.encode(this.roomName);
        }
        if(this.nickName != null && !nickName.equals("")) {
            urlStr += "&nickname=" + Uri.encode(this.nickName);
        }
        if(recordId > 0) {
            urlStr += "&recordId=" + recordId;
        }
        return new Request.Builder()
                .url(urlStr)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();
    }

}
