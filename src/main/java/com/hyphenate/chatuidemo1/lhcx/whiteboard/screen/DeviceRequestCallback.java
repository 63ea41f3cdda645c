/*
 * A RequestCallback whose onResponse does nothing, so any ResponseData handed to it is discarded.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.content.Context;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

public class DeviceRequestCallback implements RequestCallback {
    private Context context;

    @Override
    public void onResponse(ResponseData responseData) {
    }
}
