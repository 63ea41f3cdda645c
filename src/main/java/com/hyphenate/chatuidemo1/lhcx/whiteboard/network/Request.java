/*
 * Contract for a network call, run either synchronously or through a callback.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

public interface Request {
    ResponseData syncRequest();
    void request(RequestCallback callback);
}
