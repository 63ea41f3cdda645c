/*
 * Authenticates a device by POSTing to the device-auth endpoint with the device id in the query
 * string, and turns the JSON reply into a UserInfo holding the account fields, the admin page
 * links and the token. The blocking path (syncRequest) and the callback path (onResponse) both
 * hand a code-0 result to DeviceAuthStaticCallback before the result reaches the caller, so a
 * listener registered there sees each successful auth whichever path ran. DeviceAuthStaticCallback
 * is looked up with the application context from GlobalDatas. Failures reach requestCallback
 * either as a parsed error response or as an empty NetworkResponseData.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.DeviceAuthStaticCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.NetworkResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceAuthRequest extends OKHttpRequest {
    private static final String TAG="DeviceAuthRequest";
    /**
     * Device id sent as the hdId query parameter; set once in the constructor.
     */
    private String hdId;
    public DeviceAuthRequest(String hdId) {
        super("/v1/device/auth2");
        this.hdId=hdId;
    }

    @Override
    public ResponseData syncRequest() {
        // The base class performs the call; only a result with code 0 is passed to the static
        // callback, so a non-zero code is returned without notifying it.
        ResponseData ret= super.syncRequest();
        if(ret.code==0){
            DeviceAuthStaticCallback.get(GlobalDatas.getInstance().applicationContext).onResponse(ret);
        }
        return ret;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // For a non-2xx reply, the body is parsed as an error response and tagged with the real
        // HTTP status, so the caller can tell which failure it was.
        if (!response.isSuccessful()) {
            try {
                ResponseData ret = constructErrorResponse(response.body().string());
                ret.httpCode = response.code();
                if (requestCallback != null) {
                    requestCallback.onResponse(ret);
                }
            } catch (Exception e) {
                // Reading or parsing the error body failed; the callback still gets a
                // NetworkResponseData, so a caller waiting on it is always answered.
                e.printStackTrace();
                if(requestCallback!=null){
                    requestCallback.onResponse(new NetworkResponseData());
                }
            }
        } else {
            try {
                ResponseData ret = constructSuccessResponse(response.body().string());
                // The static callback is notified first, so it already holds the new user data by
                // the time requestCallback runs.
                if (ret.code == 0) {
                    DeviceAuthStaticCallback.get(GlobalDatas.getInstance().applicationContext).onResponse(ret);
                }
                if (requestCallback != null)
                    requestCallback.onResponse(ret);
            } catch (Exception e) {
                // Any exception while reading or parsing the body, for example a body that does
                // not parse to a JSON object, sends an empty NetworkResponseData instead of a
                // partial result.
                e.printStackTrace();
                if(requestCallback!=null){
                    requestCallback.onResponse(new NetworkResponseData());
                }
            }
        }
    }

    @Override
    protected Request constructRequest() {
        // hdId is appended as is, so it must already be URL-safe; md5 and timestamp are both
        // filled from System.currentTimeMillis(), read in two separate calls.
        String requestUrl = API.API_HOST + url;
        requestUrl += "?hdId="+hdId;
        requestUrl += "&md5="+System.currentTimeMillis();
        requestUrl += "&timestamp="+System.currentTimeMillis();

        // The POST body is the fixed API.DEVICEINFO string with a JSON media type.
        Request request = new Request.Builder()
                .url(requestUrl )
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  API.DEVICEINFO))
                .build();
        return request;
    }

    @Override
    protected ResponseData constructSuccessResponse(String jsonBody) {
        // Success codes are set without checking the body, because the caller has already decided
        // the reply succeeded.
        ResponseData responseData=new ResponseData();
        JSONObject jsonObject=JSON.parseObject(jsonBody);
        responseData.httpCode=200;
        responseData.code=0;
        UserInfo userInfo=new UserInfo();
        // The user block is optional; without it the account fields keep their defaults, but the
        // links and token below are still read.
        if(jsonObject.containsKey("user")){
            JSONObject user=jsonObject.getJSONObject("user");
            userInfo.balance = user.getInteger("balance");
            userInfo.nickName =user.getString("nickname");
            userInfo.totalCost =user.getInteger("totalCost");
            userInfo.id =user.getString("username");
            userInfo.aserts =user.getInteger("asset");
            userInfo.integral =user.getInteger("integral");
            userInfo.uuId =user.getString("id");
        }
        // These three keys are read from the top level, outside the user object; fastjson returns
        // null for a missing key.
        userInfo.adminPage =jsonObject.getString("admin_page");
        userInfo.adminPageAssertLog =jsonObject.getString("admin_page_asset_log");
        userInfo.token =jsonObject.getString("token");
        responseData.data =userInfo;

        return responseData;
    }
}
