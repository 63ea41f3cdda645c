/*
 * Part of the stand-in servers (see StubServer): one HTTP request as a handler sees it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubRequest {
    public final String method;
    public final String path;
    public final Map<String, String> headers;
    /** Query-string and form fields (url-encoded or multipart), the first value of each. */
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files of a multipart request, by field name (a repeated one numbered), in upload order. */
    public final Map<String, File> files = new LinkedHashMap<>();
    /** The raw body of a request that is not a form (e.g. JSON), else null. */
    public final String body;

    StubRequest(IHTTPSession session) throws Exception {
        method = session.getMethod().name();
        path = session.getUri();
        headers = session.getHeaders();
        String type = headers.get("content-type");
        if (type != null && type.startsWith("multipart/")) { // OkHttp's default multipart type, read as a form
            // with its part headers (file names) in UTF-8, as OkHttp writes them
            headers.put("content-type", type.replace("multipart/mixed", "multipart/form-data") + "; charset=UTF-8");
        }
        Map<String, String> bodyParts = new LinkedHashMap<>();
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
            session.parseBody(bodyParts);
        }
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        String raw = null;
        for (Map.Entry<String, String> part : bodyParts.entrySet()) {
            if (part.getKey().equals("postData")) {
                raw = part.getValue();
            } else if (part.getKey().equals("content")) { // a PUT body, kept in a temporary file
                raw = new String(Files.readAllBytes(Paths.get(part.getValue())), StandardCharsets.UTF_8);
            } else {
                files.put(part.getKey(), new File(part.getValue()));
            }
        }
        body = raw;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The form field {@code data=<json>} that the app sends, parsed. */
    public JSONObject data() {
        String data = params.get("data");
        return data == null ? new JSONObject() : JSON.parseObject(data);
    }
}
