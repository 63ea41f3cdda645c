/*
 * Replacement for xUtils3's HTTP client behind org.xutils.x.http() (xUtils3 is not served here):
 * runs each request over HttpURLConnection on a background thread and calls back on the main
 * thread. GET sends the body parameters in the query string; POST sends them as a form, or as
 * multipart when there are file parameters. Cookies that replies set are kept in DbCookieStore and
 * sent back. setSaveFilePath writes the reply to a file; a result class annotated @HttpResponse is
 * made by its ResponseParser.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.http.request.UriRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpManagerImpl implements HttpManager {

    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final CookieManager cookieManager =
            new CookieManager(DbCookieStore.INSTANCE, CookiePolicy.ACCEPT_ALL);

    /**
     * Returns nothing, so a request here can't be cancelled; xUtils3's get and post return a
     * Callback.Cancelable.
     */
    @Override
    public <T> void get(RequestParams entity, Callback.CommonCallback<T> callback) {
        request("GET", entity, callback);
    }

    @Override
    public <T> void post(RequestParams entity, Callback.CommonCallback<T> callback) {
        request("POST", entity, callback);
    }

    private <T> void request(final String method, final RequestParams params,
                             final Callback.CommonCallback<T> callback) {
        final Type resultType = resultTypeOf(callback);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = execute(method, params, resultType);
                } catch (Throwable t) {
                    error = t;
                }
                final Object r = result;
                final Throwable e = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, r, e);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, Object result, Throwable error) {
        try {
            if (error == null) {
                try {
                    callback.onSuccess((T) result);
                } catch (Throwable t) {
                    callback.onError(t, true);
                }
            } else if (error instanceof Callback.CancelledException) {
                callback.onCancelled((Callback.CancelledException) error);
            } else {
                callback.onError(error, false);
            }
        } finally {
            callback.onFinished();
        }
    }

    /** The type argument the callback class gives CommonCallback; String when it gives none. */
    private static Type resultTypeOf(Object callback) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == Callback.CommonCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                }
            }
        }
        return String.class;
    }

    private Object execute(String method, RequestParams params, Type resultType) throws Throwable {
        String charset = params.getCharset();
        String url = params.getUri();
        if ("GET".equals(method)) {
            url = appendQuery(url, formBody(params, charset));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        URI uri = toUri(url);
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (uri != null) {
                Map<String, List<String>> cookieHeaders =
                        cookieManager.get(uri, Collections.<String, List<String>>emptyMap());
                for (Map.Entry<String, List<String>> h : cookieHeaders.entrySet()) {
                    for (String v : h.getValue()) {
                        conn.addRequestProperty(h.getKey(), v);
                    }
                }
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                if (params.isMultipart()) {
                    writeMultipart(conn, params, charset);
                } else {
                    byte[] body = formBody(params, charset).getBytes(charset);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=" + charset);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }

            int code = conn.getResponseCode();
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            if (uri != null) {
                cookieManager.put(uri, responseHeaders);
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String replyCharset = charsetOf(conn.getContentType(), charset);
            if (code < 200 || code >= 300) {
                String body = in == null ? "" : new String(readAll(in), replyCharset);
                throw new HttpException(code, conn.getResponseMessage(), body);
            }
            if (params.getSaveFilePath() != null) {
                File file = new File(params.getSaveFilePath());
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                if (resultType == File.class) {
                    return file;
                }
                in = new FileInputStream(file);
            }
            if (resultType == File.class) {
                throw new IllegalArgumentException("a File result needs setSaveFilePath");
            }
            String body = new String(readAll(in), replyCharset);
            if (resultType == String.class) {
                return body;
            }
            Class<?> resultClass = resultType instanceof Class ? (Class<?>) resultType
                    : (Class<?>) ((ParameterizedType) resultType).getRawType();
            HttpResponse annotation = resultClass.getAnnotation(HttpResponse.class);
            if (annotation == null) {
                // JSONObject, JSONArray, byte[], Integer and Boolean results, which xUtils3 loads
                // directly, end up in this exception here unless their class carries
                // @HttpResponse.
                throw new IllegalArgumentException("unsupported result type " + resultType);
            }
            ResponseParser parser = annotation.parser().newInstance();
            parser.checkResponse(new UriRequest(params, url, code, responseHeaders));
            return parser.parse(resultType, resultClass, body);
        } finally {
            conn.disconnect();
        }
    }

    private static URI toUri(String url) {
        try {
            return new URL(url).toURI();
        } catch (Exception e) {
            return null;
        }
    }

    private static String appendQuery(String url, String query) {
        if (query.isEmpty()) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** The text body parameters, URL-encoded as name=value pairs joined by '&'. */
    private static String formBody(RequestParams params, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.BodyParam p : params.getBodyParams()) {
            if (p.file != null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, charset)).append('=')
                    .append(p.value == null ? "" : URLEncoder.encode(p.value, charset));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params, String charset)
            throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Not chunked: HttpURLConnection buffers the body and sends its Content-Length, which the
        // stand-in server (NanoHTTPD, no chunked request bodies) needs to read the whole upload.
        OutputStream out = conn.getOutputStream();
        try {
            for (RequestParams.BodyParam p : params.getBodyParams()) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
                if (p.file != null) {
                    head.append("; filename=\"").append(p.file.getName()).append("\"\r\n")
                            .append("Content-Type: ")
                            .append(p.contentType != null ? p.contentType : "application/octet-stream");
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=").append(charset);
                }
                head.append("\r\n\r\n");
                out.write(head.toString().getBytes(charset));
                if (p.file != null) {
                    InputStream in = new FileInputStream(p.file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else if (p.value != null) {
                    out.write(p.value.getBytes(charset));
                }
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
        } finally {
            out.close();
        }
    }

    private static String charsetOf(String contentType, String fallback) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return fallback;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
