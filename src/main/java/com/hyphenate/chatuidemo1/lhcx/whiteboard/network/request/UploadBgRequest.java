/*
 * Uploads one background image as multipart field file to /img/v1/conf on API.REMOTE_FILESERVE,
 * with fixed w=1920 and h=1080 query parameters. It returns the url from the reply as
 * ResponseData.data. The host is the static that OpenRoomRequest3 sets on a successful open. The
 * request and parsing match UploadFileRequest, including platform header v in place of
 * API.PLATFORM.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadBgRequest extends OKHttpUTAuthorReqeuest{
    private static final String TAG = "UploadBitmapRequest";
    private File bgFile;
    public UploadBgRequest(File file) {
        super("/img/v1/conf");
        bgFile = file;
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        JSONObject object = JSON.parseObject(result);
        ResponseData data = new ResponseData();
        data.code = 0;
        // httpCode is forced to 200 and code to 0 without reading any status from the reply.
        data.httpCode = 200;
        data.data = object.getString("url");
        return data;
    }

    @Override
    protected Request constructRequest() {
        String finalUrl =  API.REMOTE_FILESERVE + url;
        finalUrl += "?w=1920&h=1080";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bgFile);
        RequestBody multipartBody = new MultipartBody.Builder()
                                .addFormDataPart("file", bgFile.getName(), requestBody)
                                .build();
        return new Request.Builder()
                .url(finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", "v")
                .addHeader("ut", API.UT)
                .post(multipartBody)
                .build();

    }
}
