/*
 * Uploads a single file as multipart field file to /img/v1/conf on API.REMOTE_FILESERVE, with
 * w=1920&h=1080 appended, and hands back the url string from the JSON reply. It builds the same
 * request as UploadBgRequest; only the order of its two overrides differs.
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

public class UploadFileRequest extends OKHttpUTAuthorReqeuest{
    private static final String TAG = "UploadFileRequest";
    private File file;
    public UploadFileRequest(File f) {
        super("/img/v1/conf");
        file = f;
    }

    @Override
    protected Request constructRequest() {
        String finalUrl =  API.REMOTE_FILESERVE + url;
        finalUrl += "?w=1920&h=1080";
        // The file is wrapped as application/octet-stream whatever its real type, and its own name
        // is sent as the multipart filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipartBody = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), requestBody)
                .build();
        return new Request.Builder()
                .url(finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", "v")
                .addHeader("ut", API.UT)
                .post(multipartBody)
                .build();

    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        JSONObject object = JSON.parseObject(result);
        ResponseData data = new ResponseData();
        // Status fields are fixed at 0 and 200, and a reply without url leaves data.data null.
        data.code = 0;
        data.httpCode = 200;
        data.data = object.getString("url");
        return data;
    }
}
