/*
 * Joins a whiteboard room by number using a token supplied by the caller instead of the shared
 * API.UT. The request is a PUT with the nickname, an optional password and an empty JSON body.
 * constructRequest puts the token into the ut header. constructSuccessResponse maps a code 0 reply
 * to an OpenRoomData and maps any other code to the desc text. On success the returned file server
 * replaces the static API.REMOTE_FILESERVE, which other room requests also write.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 加入白板房间，使用临时token
 */
public class JoinRoomTemporaryUTRequest extends OKHttpUTAuthorReqeuest {
    private final String TAG = "JoinRoomTempUTRequest";
    /**
     * Used only as the ut header of this one request; API.UT is neither read nor changed by this
     * class.
     */
    private String token;
    private String roomNumber;

    private String userNickName;

    private String roomPassword;

    public JoinRoomTemporaryUTRequest(String token, String roomNumber, String userNickName, String roomPassword) {
        super("/v1/device/room/join/");
        this.token = token;
        this.roomNumber = roomNumber;
        this.userNickName = userNickName;
        this.roomPassword = roomPassword;
    }

    @Override
    protected Request constructRequest() {

        // roomNumber becomes the path segment right after the inherited url. The encoded nickname
        // is always sent, even when it is empty.
        String urlStr = API.API_HOST + url + roomNumber;
        urlStr += "?nickname=" + Uri.encode(this.userNickName) ;
        // The pwd parameter is added only for a non-empty password; for example "p w" is sent as
        // pwd=p%20w.
        if(roomPassword != null && !roomPassword.equals("")){
            urlStr += "&pwd=" + Uri.encode(roomPassword);
        }

        return new Request.Builder()
                .url(urlStr)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", token)
                .put(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .build();

    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        Log.d(TAG, "JoinRoomTemporaryUTRequest::::::::"+ responseBody);

        ResponseData result = new ResponseData();
        JSONObject resultJSON = JSON.parseObject(responseBody);
        result.code = resultJSON.getInteger("code");
        // Both the 100100 branch and the final else store desc as errorMessage, so a caller tells
        // success from failure by code 0 and the presence of data.
        if(result.code == 100100) {
            result.errorMessage = resultJSON.getString("desc");
        } else if(result.code == 0) {
            // A code 0 reply is expected to carry contract; without it the next read throws a
            // NullPointerException.
            JSONObject contractJSON = resultJSON.getJSONObject("contract");
            OpenRoomData openRoomData = new OpenRoomData();
            openRoomData.accessToken = contractJSON.getString("accessToken");
            openRoomData.fileServer = contractJSON.getString("fileServer");
            openRoomData.role = contractJSON.getString("role");
            openRoomData.wsUrl = contractJSON.getString("server");
            openRoomData.id = contractJSON.getString("id");
            // These two optional keys sit at the top level of the reply; when a key is missing its
            // field keeps the default of OpenRoomData.
            if(resultJSON.containsKey("deviceType")) {
                openRoomData.deviceType = resultJSON.getString("deviceType");
            }
            if(resultJSON.containsKey("roomCode")) {
                openRoomData.roomCode = resultJSON.getString("roomCode");
            }

            //缓存fileServer
            API.REMOTE_FILESERVE = openRoomData.fileServer;
            result.data = openRoomData;
        } else {
            result.errorMessage = resultJSON.getString("desc");
        }
        return result;
    }


}
