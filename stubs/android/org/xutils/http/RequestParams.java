/*
 * Replacement for xUtils3's org.xutils.http.RequestParams (xUtils3 is not served here): the URL,
 * headers, body parameters and file parts of one x.http() request.
 */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    /** A body parameter: a text value, or a file sent as a multipart part. */
    public static final class BodyParam {
        public final String name;
        public final String value;
        public final File file;
        public final String contentType;

        BodyParam(String name, String value, File file, String contentType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.contentType = contentType;
        }
    }

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<BodyParam> bodyParams = new ArrayList<>();
    private String charset = "UTF-8";
    private boolean multipart;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** Replaces any header of that name. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BodyParam(name, value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null);
    }

    /** A file parameter makes the request multipart; a null contentType sends it as octet-stream. */
    public void addBodyParameter(String name, File file, String contentType) {
        bodyParams.add(new BodyParam(name, null, file, contentType));
    }

    public List<BodyParam> getBodyParams() {
        return bodyParams;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** True when set, or when a file parameter was added. */
    public boolean isMultipart() {
        if (multipart) {
            return true;
        }
        for (BodyParam p : bodyParams) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** The reply body is written to this file, which the callback then receives. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(uri);
        for (BodyParam p : bodyParams) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(p.name).append('=')
                    .append(p.file != null ? p.file.getName() : p.value);
        }
        return sb.toString();
    }
}
