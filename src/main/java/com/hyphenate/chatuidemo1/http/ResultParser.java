/*
 * Implements xUtils' ResponseParser so a response's raw text comes back wrapped in a
 * ResponseEntity; checkResponse performs no checks, and parse ignores the requested result type.
 */
package com.hyphenate.chatuidemo1.http;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 针对http请求结果的解析，将结果字符串包装为ResponseEntity返回
 */
public class ResultParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        ResponseEntity entity = new ResponseEntity();
        entity.setResult(result);
        return entity;
    }
}
