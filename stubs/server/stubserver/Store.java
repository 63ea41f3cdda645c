/*
 * Part of the stand-in servers (see StubServer): what the servers are sent, kept in memory as
 * tables of JSON rows; a JSON data file ({"table":[{...},...]}) can seed it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
    private int nextId = 1;

    static Store load(File file) throws IOException {
        Store store = new Store();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String name : data.keySet()) {
            JSONArray rows = data.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                store.insert(name, rows.getJSONObject(i));
            }
        }
        return store;
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row, giving it the next free "id" unless it has one. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (row.get("id") == null) {
            row.put("id", nextId);
        }
        nextId = Math.max(nextId, row.getIntValue("id")) + 1;
        table(table).add(row);
        return row;
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public synchronized List<JSONObject> find(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JSONObject first(String table, String field, Object value) {
        List<JSONObject> found = find(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }
}
