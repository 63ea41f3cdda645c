/*
 * Uploads several files in one multipart POST to /img/v1/conf/pdf on API.LOCAL_FILE_SERVER_HOST,
 * each under the repeated field name files, with an optional pwd query parameter. It returns the
 * url from the reply. Unlike the remote uploads, it targets the local file server host instead of
 * the one set when a room opens.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import android.net.Uri;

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

public class UploadFilesForQrCodeRequest extends OKHttpUTAuthorReqeuest {
    private static final String TAG = "UploadFilesForQrCodeRequest";
    private File[] files;
    /**
     * The constructor overwrites this empty default, so a null argument stays null; both null and
     * empty skip the pwd parameter.
     */
    private String password = "";
    public UploadFilesForQrCodeRequest(File[] files,String password){
        super("/img/v1/conf/pdf");
        this.files = files;
        this.password = password;
    }
    @Override
    protected Request constructRequest() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Files are added in array order under the same field name. An empty array makes
        // builder.build() throw IllegalStateException, since OkHttp requires at least one part.
        for(int i=0;i<files.length;i++){
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), files[i]);
            builder.addFormDataPart("files", files[i].getName(), requestBody);
        }
        String finalUrl =  API.LOCAL_FILE_SERVER_HOST + url;
        if(this.password != null && !this.password.equals("")){
            finalUrl += "?pwd=" + Uri.encode(this.password);
        }
        return new Request.Builder()
                .url(finalUrl)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", "v")
                .addHeader("ut", API.UT)
                .post(builder.build())
                .build();
    }

    @Override
    protected ResponseData constructSuccessResponse(String result) {
        JSONObject object = JSON.parseObject(result);
        ResponseData data = new ResponseData();
        data.code = 0;
        data.httpCode = 200;
        data.data = object.getString("url");
        return data;
    }
}
