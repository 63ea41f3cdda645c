/*
 * Makes sure each request carries a user token in API.UT, getting one by device authentication
 * with API.HDID when the token is missing or the server answers 401. On a 401, pad devices clear
 * the token and report that the login has expired. Other devices re-authenticate and retry once,
 * either synchronously in syncRequest or through UTRequestCallback.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeviceAuthRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class OKHttpUTAuthorReqeuest extends OKHttpRequest{
	private static final String TAG = "OKHttpUTAuthorReqeuest";

	private DeviceAuthRequest deviceAuthRequest;

	/**
	 * Set when an asynchronous re-authentication starts and cleared on any later non-401 answer or
	 * on the next 401, so a second 401 goes to the caller instead of looping.
	 */
	private boolean utRetried;

	public OKHttpUTAuthorReqeuest(String apiUrl) {
		super(apiUrl);
	}

	@Override
	public ResponseData syncRequest() {
		if ((API.UT == null || API.UT.equals("")) && this.deviceAuthRequest == null)
		{
			this.deviceAuthRequest = new DeviceAuthRequest(API.HDID);
			ResponseData deviceAuthResponse = this.deviceAuthRequest.syncRequest();
			// A failed authentication is returned in place of the real response, so callers see
			// the authentication error code.
			if(deviceAuthResponse.code != 0)
				return deviceAuthResponse;
			UserInfo userInfo = (UserInfo)deviceAuthResponse.data;
			API.UT = userInfo.token;
			//存储用户信息到全局数据
			GlobalDatas.getInstance().userInfo = userInfo;
			this.deviceAuthRequest = null;
		}
		ResponseData responseData = super.syncRequest();
		if(responseData.httpCode == 401)
		{
			if(PlatformUtils.isPadDevice())
			{
				API.UT = "";
				responseData.code = 401;
				responseData.errorMessage = "登录已过期，请重新登录";
			}
			else {
				this.deviceAuthRequest = new DeviceAuthRequest(API.HDID);
				ResponseData deviceAuthResponse = this.deviceAuthRequest.syncRequest();
				if (deviceAuthResponse.code != 0)
					return deviceAuthResponse;
				API.UT = ((UserInfo) deviceAuthResponse.data).token;
				this.deviceAuthRequest = null;
				responseData  = super.syncRequest();
			}
		}
		return responseData;
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if(response.code() == 401)
		{
			if(PlatformUtils.isPadDevice())
			{
				API.UT = "";
				super.onResponse(call, response);
			}
			else if(utRetried)
			{
				utRetried = false;
				super.onResponse(call, response);
			}
			else
			{
				utRetried = true;
				// The 401 body is closed here because it is not passed on; the retried request
				// produces the response the caller will see.
				response.close();
				this.deviceAuthRequest = new DeviceAuthRequest(API.HDID);
				this.deviceAuthRequest.request(new UTRequestCallback());
			}
		}
		else
		{
			utRetried = false;
			super.onResponse(call, response);
		}
	}

	private class UTRequestCallback implements RequestCallback{
		@Override
		public void onResponse(ResponseData responseData) {
			if(responseData.httpCode == 200 && responseData.code == 0)
			{
				API.UT = ((UserInfo)responseData.data).token;
				// Re-sends this same request with the original callback, so the caller is notified
				// once, by the retry.
				OKHttpUTAuthorReqeuest.this.request(requestCallback);
			}
			else
			{
				utRetried = false;
				if(OKHttpUTAuthorReqeuest.this.requestCallback != null)
					OKHttpUTAuthorReqeuest.this.requestCallback.onResponse(responseData);
			}
		}
	}
}
