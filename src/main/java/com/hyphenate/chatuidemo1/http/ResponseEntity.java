package com.hyphenate.chatuidemo1.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * A reply body as text; x.http() makes it with ResultParser.
 */
@HttpResponse(parser = ResultParser.class)
public class ResponseEntity {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
