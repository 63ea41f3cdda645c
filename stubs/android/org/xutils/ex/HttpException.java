/*
 * Replacement for xUtils3's org.xutils.ex.HttpException (xUtils3 is not served here): a reply whose
 * status is not 2xx, with its code and body.
 */
package org.xutils.ex;

public class HttpException extends Exception {
    private final int code;
    private final String result;

    public HttpException(int code, String message, String result) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
