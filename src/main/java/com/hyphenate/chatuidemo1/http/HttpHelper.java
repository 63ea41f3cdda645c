/*
 * Wraps the xUtils HttpManager for four kinds of request: downloading to the cache directory,
 * multipart upload, form POST and GET. Each request reports back through an OnMessageEvent.
 * Success passes the downloaded File, the uploaded file's full address or the raw response text.
 * Failure passes null. Download and upload problems also show a message through one shared Toast.
 * The constructor reads the application and manager from xUtils' x, so x must be initialised
 * before the first getInstance call.
 */
package com.hyphenate.chatuidemo1.http;

import android.content.Context;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The class is used as request to web api 请求 single instance object
 */
public class HttpHelper {

    private Context context;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HttpHelper INSTANCE;
    private HttpManager httpManager;
    /**
     * Kept between messages so a new message replaces the text of the same toast instead of
     * queuing another one.
     */
    private Toast toast;

    public HttpHelper() {
        this.context = x.app();
        this.httpManager = x.http();
    }

    public static HttpHelper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new HttpHelper();
        }
        return INSTANCE;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    /**
     * 下载附加
     * @param url
     * @param fileName
     * @param event
     */
    public void downloadFile(String url, String fileName, final OnMessageEvent event) {
        RequestParams params = new RequestParams(url);
        // The save path is the cache directory string followed directly by fileName, with no
        // separator inserted.
        params.setSaveFilePath(ValueHelper.APPLICATION_CACHE_DIR + fileName);

        httpManager.get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File file) {
                // The listener hears back only when the result is a regular file; otherwise
                // neither onSuccess nor onFailed is called.
                if (file.isFile()) {
                    event.onSuccess(file);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(CancelledException e) {
                // Cancellation shows a toast but does not notify the listener.
                toastMessage("cancelled");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable instanceof HttpException) {
                    HttpException httpEx = (HttpException) throwable;
                }
                // Shows the error's message, then reports failure with a null argument.
                toastMessage(throwable.getMessage());
                event.onFailed(null);
            }
        });
    }

    /**
     * 上传文件
     * @param file
     * @param event
     */
    public void uploadFile(File file, final OnMessageEvent event) {

        // Multipart body with the file under the field name "file" and a null content type.
        RequestParams params = new RequestParams("http://www.medserver.example:10000");
        params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("file", file, null);

        // The callback receives a ResponseEntity whose result holds the response text.
        httpManager.post(params, new Callback.CommonCallback<ResponseEntity>() {

            @Override
            public void onSuccess(ResponseEntity entity) {
                try {
                    // Expects JSON with a "data" string; the listener gets the upload base address
                    // plus "/" plus that value, so data "img/a.png" becomes the base followed by
                    // "/img/a.png".
                    JSONObject json = new JSONObject(entity.getResult());
                    String data = json.getString("data");
                    event.onSuccess("http://www.medserver.example:10000/" + data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON reply or a missing "data" field reports failure with null.
                    event.onFailed(null);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(CancelledException e) {
                toastMessage("cancelled");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable instanceof HttpException) {
                    HttpException httpEx = (HttpException) throwable;
                }
                toastMessage(throwable.getMessage());
                event.onFailed(null);
            }
        });
    }

    /**
     * 向服务器传送数据
     * @param path
     * @param data
     * @param event
     */
    public void postMessage(String path, String data, final OnMessageEvent event) {
        // The path is appended straight after the port, so it must begin with "/".
        final RequestParams params = new RequestParams("http://www.medserver.example:8000" + path);
        params.addBodyParameter("data", data);
        httpManager.post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String o) {
                // The raw response text is passed on without any status or content check.
                event.onSuccess(o);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Reports failure with null and logs the stack trace; unlike download and upload,
                // no toast is shown.
                event.onFailed(null);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 向服务器传送数据
     * @param path
     * @param data
     * @param event
     */
    public void getMessage(String path, String data, final OnMessageEvent event) {
        // Same request shape as postMessage, but issued as a GET.
        final RequestParams params = new RequestParams("http://www.medserver.example:8000" + path);
        params.addBodyParameter("data", data);
        httpManager.get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String jsonArray) {
                event.onSuccess(jsonArray);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Reports failure with null without logging or a toast.
                event.onFailed(null);
            }
        });
    }

    /**
     * toast提示
     * @param message
     */
    private void toastMessage(String message) {
        // The first message creates the toast from the application context; later messages only
        // change its text.
        if(toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

}
