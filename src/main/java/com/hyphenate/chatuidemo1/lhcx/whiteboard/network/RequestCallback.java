/*
 * Receives the ResponseData that an asynchronous Request finishes with.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

public interface RequestCallback {
    void onResponse(ResponseData responseData);
}
