/*
 * Downloads a file from a full URL and writes it into a given directory, named after the last path
 * segment of that URL. syncRequest runs the call on the current thread with a fresh OkHttpClient,
 * while onResponse handles the asynchronous path. Both pass the writing to
 * doingWithSuccessRespose. When it returns a non-empty file name, that name becomes a ResponseData
 * with code 0 and HTTP 200. A failed write gives a NetworkResponseData instead.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.NetworkResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadAPKRequest extends OKHttpRequest {
    /**
     * Directory the file is written into; the file name itself comes from the URL.
     */
    private String saveFilePath;
    public DownloadAPKRequest(String apkUrl, String SavePath) {
        // The URL is stored whole, and constructRequest uses it unchanged, without any API host
        // prefix.
        super(apkUrl );
        this.saveFilePath =SavePath;
    }

    @Override
    public ResponseData syncRequest() {
        Request request = constructRequest();
        // A new client is created for each call, so this path shares no connection pool or
        // settings with other requests.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        Response response = null;
        try {
            // A network failure returns an empty NetworkResponseData instead of throwing.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return  new NetworkResponseData();
        }

        if(!response.isSuccessful()){
            try {
                return constructSuccessResponse(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            // An empty name means the write failed, and the method falls through to the
            // NetworkResponseData at the end.
            String fileName = doingWithSuccessRespose(response);
            if(!fileName.equals("")){
                ResponseData re = new ResponseData();
                re.code = 0;
                re.httpCode = 200;
                re.data = fileName;
                return re;
            }

        }
        return  new NetworkResponseData();
    }

    @Override
    protected Request constructRequest() {
        return new Request.Builder().url(url).build();
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        return null;
    }
    private String  getNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/")+1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only 2xx replies are written to disk; any other reply goes to the base class's
        // onResponse.
        if (response.isSuccessful()) {
            String fileName = doingWithSuccessRespose(response);
            ResponseData re;
            if(!fileName.equals("")){
                re = new ResponseData();
                re.code  =0;
                re.httpCode = 200;
                re.data = fileName;
            }else{
                re = new NetworkResponseData();
            }
            if(requestCallback!=null)
                requestCallback.onResponse(re);
        } else {
            super.onResponse(call, response);
        }
    }

    // Saves the body to saveFilePath under the url's file name; returns the file name, or "" on failure.
    private String doingWithSuccessRespose(Response response) {
        // The body is copied in 2 KB chunks until read returns -1, so the whole file is not held
        // in memory at once.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            is = response.body().byteStream();

            // FileOutputStream opens the file truncated, so an existing file with the same name is
            // overwritten.
            File file= new File(saveFilePath,getNameFromUrl(url));
            file.setReadable(true,false);
            file.setWritable(true,false);
            file.setExecutable(true,false);
            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            fos.flush();
            is.close();
            fos.close();

            // After the write, chmod 604 runs as a separate process to give the owner read/write
            // and everyone else read; exec is not waited on, so the mode may change after the name
            // is returned.
            String[] commandArray = {"chmod", "604", file.getAbsolutePath() };
            Runtime.getRuntime().exec(commandArray);
            return file.getName();
        } catch (Exception e) {

        } finally {
            // The finally block closes the streams even when an exception skipped the explicit
            // closes; close errors are ignored.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        return  "";
    }
}
