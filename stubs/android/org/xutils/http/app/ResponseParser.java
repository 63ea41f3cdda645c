/*
 * Replacement for xUtils3's org.xutils.http.app.ResponseParser (xUtils3 is not served here):
 * checks a finished request and turns its body into the callback's result type.
 */
package org.xutils.http.app;

import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

public interface ResponseParser {
    void checkResponse(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
