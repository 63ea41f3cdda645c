package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response;

/**
 * The result of a request that got no usable answer: the server could not be reached, or its
 * answer could not be read.
 */
public class NetworkResponseData extends ResponseData {
    public static final int CODE_NETWORK_ERROR = -1;

    public NetworkResponseData() {
        httpCode = 0;
        code = CODE_NETWORK_ERROR;
        errorMessage = "网络连接失败，请检查网络";
    }
}
