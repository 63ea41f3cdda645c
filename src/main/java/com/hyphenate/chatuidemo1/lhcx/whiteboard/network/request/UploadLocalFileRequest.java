/*
 * Uploads one file as multipart field file to /img/v1/conf on API.LOCAL_FILE_SERVER_HOST and
 * returns the url from the reply. Unlike the remote uploads, the size comes from the caller and is
 * named width and height rather than w and h.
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

public class UploadLocalFileRequest extends OKHttpUTAuthorReqeuest {
    private File file;
    private int width;
    private int height;
    public UploadLocalFileRequest(File f,int w,int h) {
        super("/img/v1/conf");
        file = f;
        width = w;
        height = h;
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        JSONObject object = JSON.parseObject(result);
        ResponseData data = new ResponseData();
        data.code = 0;
        // code 0 and httpCode 200 are set without checking the reply.
        data.httpCode = 200;
        data.data = object.getString("url");
        return data;
    }

    @Override
    protected Request constructRequest() {
        String finalUrl =  API.LOCAL_FILE_SERVER_HOST + url;
        // Size is sent only when both dimensions are positive. For example, 800 and 600 give
        // ?width=800&height=600, while 800 and 0 send no size at all.
        if(this.width > 0 && this.height > 0){
            finalUrl += "?width=" + this.width;
            finalUrl += "&height=" + this.height;
        }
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
}
