package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.NetworkResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A whiteboard server request over OkHttp. Subclasses build the HTTP request from {@link #url}
 * and turn a 2xx body into their data; any other status goes to {@link #constructErrorResponse},
 * which keeps the body's code and desc. {@link #request} answers on OkHttp's thread.
 */
public abstract class OKHttpRequest implements Request, Callback {

    private static OkHttpClient client;

    /** The path (or whole address) given by the subclass. */
    protected String url;

    /** The callback of the last {@link #request} call. */
    protected RequestCallback requestCallback;

    public OKHttpRequest(String url) {
        this.url = url;
    }

    protected static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = OKHttpBuilderUtil.getOKHttpBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    protected abstract okhttp3.Request constructRequest();

    protected abstract ResponseData constructSuccessResponse(String responseBody);

    /**
     * An error body is JSON such as {"code":100201,"desc":"..."}: both are kept. A body that is
     * not JSON, or lacks them, gives code -1 and the body text as the message.
     */
    protected ResponseData constructErrorResponse(String responseBody) {
        ResponseData responseData = new ResponseData();
        responseData.code = -1;
        responseData.errorMessage = responseBody;
        try {
            JSONObject json = JSON.parseObject(responseBody);
            if (json != null) {
                Integer code = json.getInteger("code");
                if (code != null) {
                    responseData.code = code;
                }
                if (json.containsKey("desc")) {
                    responseData.errorMessage = json.getString("desc");
                }
            }
        } catch (Exception e) {
            // not JSON: the text itself is the message
        }
        if (responseData.code == 0) {
            responseData.code = -1;
        }
        return responseData;
    }

    @Override
    public ResponseData syncRequest() {
        Response response;
        try {
            response = getClient().newCall(constructRequest()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return new NetworkResponseData();
        }
        return constructResponse(response);
    }

    @Override
    public void request(RequestCallback callback) {
        this.requestCallback = callback;
        okhttp3.Request request;
        try {
            request = constructRequest();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(new NetworkResponseData());
            }
            return;
        }
        getClient().newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (requestCallback != null) {
            requestCallback.onResponse(new NetworkResponseData());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseData responseData = constructResponse(response);
        if (requestCallback != null) {
            requestCallback.onResponse(responseData);
        }
    }

    /** Reads and closes the response; a body the subclass can't parse counts as no answer. */
    private ResponseData constructResponse(Response response) {
        try {
            String body = response.body() == null ? "" : response.body().string();
            ResponseData responseData;
            if (response.isSuccessful()) {
                responseData = constructSuccessResponse(body);
                if (responseData == null) {
                    responseData = new ResponseData();
                }
            } else {
                responseData = constructErrorResponse(body);
            }
            responseData.httpCode = response.code();
            return responseData;
        } catch (Exception e) {
            e.printStackTrace();
            return new NetworkResponseData();
        } finally {
            response.close();
        }
    }
}
