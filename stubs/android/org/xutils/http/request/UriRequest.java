/*
 * Replacement for xUtils3's org.xutils.http.request.UriRequest (xUtils3 is not served here): the
 * finished request a ResponseParser may check.
 */
package org.xutils.http.request;

import org.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

public class UriRequest {
    private final RequestParams params;
    /**
     * Unlike xUtils3's UriRequest, this stub has no getters for the URI or reply headers.
     */
    private final String requestUri;
    private final int responseCode;
    private final Map<String, List<String>> responseHeaders;

    public UriRequest(RequestParams params, String requestUri, int responseCode,
                      Map<String, List<String>> responseHeaders) {
        this.params = params;
        this.requestUri = requestUri;
        this.responseCode = responseCode;
        this.responseHeaders = responseHeaders;
    }

    public RequestParams getParams() {
        return params;
    }

    public int getResponseCode() {
        return responseCode;
    }

}
