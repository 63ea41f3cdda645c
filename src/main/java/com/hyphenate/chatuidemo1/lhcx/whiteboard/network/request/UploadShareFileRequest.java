/*
 * Uploads one file for conversion to /api/v1/convert/office on API.REMOTE_FILESERVE, tagged with a
 * room number and an optional file password. It parses the reply into a ShareFileInfo with file
 * name, format, http value and the lists of converted files and icons. Unlike the other uploads,
 * it checks the code field of the reply and passes non-zero codes to the inherited
 * constructErrorResponse.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.ShareFileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadShareFileRequest extends OKHttpUTAuthorReqeuest{

    private static final String TAG = "UploadShareFileRequest";
    private String roomNumber;
    private String filepwd;
    private File file;
    /**
     * Arguments arrive as file password, room number, file.
     */
    public UploadShareFileRequest(String filePwd,String roomNum,File f){
        super("/api/v1/convert/office");
        this.roomNumber = roomNum;
        this.filepwd = filePwd;
        this.file = f;
    }
    @Override
    protected ResponseData constructSuccessResponse(String result) {
        ResponseData data = new ResponseData();
        data.code = 0;

        JSONObject object = JSON.parseObject(result);
        // A missing code field makes intValue throw NullPointerException. A non-zero code returns
        // the error response, and the ResponseData built above is dropped.
        if(object.getInteger("code").intValue() != 0){
            return constructErrorResponse(result);
        }
        
        ShareFileInfo info = new ShareFileInfo();
        info.fileName = object.getString("fileName");
        info.format = object.getString("format");
        info.http = object.getString("http");
        JSONArray filesArray = object.getJSONArray("files");
        // Entries are appended to info.files and info.icons, so a new ShareFileInfo must already
        // hold both lists. A missing files or icons array throws NullPointerException at size().
        for(int i=0;i<filesArray.size();i++){
            info.files.add(filesArray.getString(i));
        }

        JSONArray iconsArray = object.getJSONArray("icons");
        for(int i=0;i<iconsArray.size();i++){
            info.icons.add(iconsArray.getString(i));
        }
        data.data = info;
        return data;
    }

    @Override
    protected Request constructRequest() {
        // url holds only the path, and the file server host is prepended when the Request is
        // built. For example, room 88 with an empty filePwd gives the fileserver host plus
        // /api/v1/convert/office?roomNum=88.
        String finalUrl =  url;
        finalUrl += "?roomNum=" + Uri.encode(this.roomNumber);
        if(this.filepwd != null && !this.filepwd.equalsIgnoreCase("")){
            finalUrl += "&filePwd=" + Uri.encode(this.filepwd);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipartBody = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), requestBody)
                .build();
        return new Request.Builder()
                .url(API.REMOTE_FILESERVE + finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", "v")
                .addHeader("ut", API.UT)
                .post(multipartBody)
                .build();
    }
}
