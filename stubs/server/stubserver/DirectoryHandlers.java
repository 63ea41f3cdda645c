/*
 * Part of the stand-in servers (see StubServer): the clinic back end's directory of hospitals,
 * departments and doctors, and the family members of the booking forms, answering from the Store.
 * Tables: "hospital", "sect" (hospital_id, sectname), "doctor" (hosId, sectId) and "family"
 * (username, male, age, type, userId).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DirectoryHandlers {
    /** Rows in one page of the paged lists ("num" is the page, from 0). */
    static final int PAGE = 15;

    public static void install(final StubServer server) {
        final Store store = server.store;

        // The hospitals a doctor of hospital "id" can call: every other stored hospital.
        server.route("/QQLYDoctor/findCallHos.action", request -> {
            String own = request.data().getString("id");
            JSONArray list = new JSONArray();
            synchronized (store) {
                for (JSONObject hospital : store.table("hospital")) {
                    if (!hospital.getString("id").equals(own)) {
                        list.add(hospital);
                    }
                }
            }
            return new JSONObject().fluentPut("list", list);
        });

        // A hospital's departments, each with its number of doctors ("docnum").
        server.route("/hospitalsect/list", request -> {
            JSONObject data = request.data();
            List<Object> sects = new ArrayList<>();
            synchronized (store) {
                for (JSONObject sect : page(store.find("sect", "hospital_id", data.getString("hospital_id")), data)) {
                    int doctors = 0;
                    for (JSONObject doctor : store.find("doctor", "sectId", sect.get("id"))) {
                        doctors += String.valueOf(sect.get("hospital_id")).equals(doctor.getString("hosId")) ? 1 : 0;
                    }
                    sects.add(((JSONObject) sect.clone()).fluentPut("docnum", doctors));
                }
            }
            return new JSONObject().fluentPut("data", sects);
        });

        // The doctors of one department of a hospital, as others see them.
        server.route("/doctor/list", request -> {
            JSONObject data = request.data();
            List<JSONObject> found = new ArrayList<>();
            synchronized (store) {
                for (JSONObject doctor : store.find("doctor", "hosId", data.getString("hosId"))) {
                    if (String.valueOf(doctor.get("sectId")).equals(data.getString("sectId"))) {
                        found.add(AccountHandlers.shown(doctor));
                    }
                }
            }
            return new JSONObject().fluentPut("data", page(found, data));
        });

        // The family members (the list carries no user: every stored one).
        server.route("/family/list", request -> {
            synchronized (store) {
                return new JSONObject().fluentPut("data", new ArrayList<Object>(store.table("family")));
            }
        });

        // Adds a family member; a name already there is refused.
        server.route("/family/create", request -> {
            JSONObject role = request.data();
            role.remove("id");
            synchronized (store) {
                if (role.getString("username") == null || store.first("family", "username", role.getString("username")) != null) {
                    return new JSONObject().fluentPut("message", "exist");
                }
                store.insert("family", role);
            }
            return new JSONObject().fluentPut("message", "success").fluentPut("data", new JSONArray().fluentAdd(role));
        });

        // Removes the family member with that id.
        server.route("/family/delete", request -> {
            synchronized (store) {
                boolean removed = store.table("family").remove(store.first("family", "id", request.data().getString("id")));
                return new JSONObject().fluentPut("message", removed ? "success" : "failure");
            }
        });
    }

    private static List<JSONObject> page(List<JSONObject> rows, JSONObject data) {
        int from = Math.min(rows.size(), data.getIntValue("num") * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }
}
