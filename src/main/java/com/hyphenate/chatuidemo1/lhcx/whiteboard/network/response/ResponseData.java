package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response;

/**
 * The result of a whiteboard server request: the HTTP status, the body's code (0 is success),
 * the parsed data that the request's caller casts to its own type, and the error text.
 */
public class ResponseData {
    public int httpCode;
    public int code;
    public Object data;
    public String errorMessage;
}
