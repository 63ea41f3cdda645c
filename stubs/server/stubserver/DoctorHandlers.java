/*
 * Part of the stand-in servers (see StubServer): the clinic back end's doctor account and the
 * requests of the main screen and its tabs, answering from the Store.
 * Tables: "doctor" (id, usermobile, userpassword, name, hosId, hosname, sectId, sectname, usertype
 * (0 patient, 1 doctor), image), "bangdocter" (family-doctor applications and bindings of a doctor:
 * docterid, userid, qqid, qqname, createtime, male, age, deviceid, type "0" applied / "1" bound),
 * "ultrasonicRecord" (calls to a workstation: wasid, doctorid, finished), "patient" (hospitalid,
 * name, medicalid, sex, age, createtime) and "hospital" (hosname, hosdesc, hoslevel, province, city,
 * hosimage, docnum, sectnum, mark, isvalid); "signin" (the doctorid of each login: the last is the
 * doctor signed in).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DoctorHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        // Login by mobile and password: a stored doctor whose password matches gets "success" and
        // the doctor's account; anything else gets "mistake".
        server.route("/app/doctorLogin.action", request -> {
            JSONObject data = request.data();
            String mobile = data.getString("usermobile");
            String password = data.getString("userpassword");
            JSONObject doctor = store.first("doctor", "usermobile", mobile);
            if (doctor == null || password == null || !password.equals(doctor.getString("userpassword"))) {
                return reply("mistake");
            }
            synchronized (store) {
                doctor.put("token", UUID.randomUUID().toString());
                store.insert("signin", new JSONObject().fluentPut("doctorid", doctor.get("id")));
            }
            JSONObject account = new JSONObject();
            account.put("doctorid", doctor.getIntValue("id"));
            for (String field : new String[]{"usermobile", "userpassword", "name", "hosId", "hosname", "sectId",
                    "sectname", "usertype", "image", "token"}) {
                account.put(field, doctor.get(field));
            }
            return reply("success").fluentPut("data", account);
        });

        // A doctor's family-doctor applications (type "0") and bound families (type "1").
        server.route("/QQLYDoctor/findUserBangdocter.action", request -> {
            String doctorId = request.data().getString("docterid");
            if (store.first("doctor", "id", doctorId) == null) {
                return reply("failure");
            }
            return reply("success").fluentPut("list", new JSONArray(new ArrayList<Object>(store.find("bangdocter", "docterid", doctorId))));
        });

        // How many calls wait at the doctor's workstation (hospital).
        server.route("/ultrasonic/getworkstationdata.action", request -> {
            String stationId = request.data().getString("wasid");
            int waiting = 0;
            for (JSONObject call : store.find("ultrasonicRecord", "wasid", stationId)) {
                if (!call.getBooleanValue("finished")) {
                    waiting++;
                }
            }
            return reply("success").fluentPut("fcount", waiting);
        });

        // A hospital's patients by name (type "0", part of the name) or medical record number
        // (type "1"), or the one whose "id" is sent.
        server.route("/ultrasonic/findPatient.action", request -> {
            JSONObject data = request.data();
            String name = data.getString("name");
            String type = data.getString("type");
            JSONArray found = new JSONArray();
            for (JSONObject patient : store.find("patient", "hospitalid", data.getString("hospitalid"))) {
                boolean match = "1".equals(type)
                        ? String.valueOf(patient.get("medicalid")).equals(name)
                        : name != null && !name.isEmpty() && patient.getString("name").contains(name);
                if (data.get("id") != null) {
                    match = data.getString("id").equals(patient.getString("id"));
                }
                if (match) {
                    found.add(patient);
                }
            }
            return reply("success").fluentPut("list", found);
        });

        // Every hospital, for the "问医生" tab.
        server.route("/hospital/list", request -> {
            synchronized (store) {
                return new JSONObject().fluentPut("data", new JSONArray(new ArrayList<Object>(store.table("hospital"))));
            }
        });
    }

    private static JSONObject reply(String result) {
        return new JSONObject().fluentPut("result", result);
    }

    /** The doctor who logged in last, or null. */
    static JSONObject signedIn(Store store) {
        synchronized (store) {
            List<JSONObject> signIns = store.table("signin");
            return signIns.isEmpty() ? null : store.first("doctor", "id", signIns.get(signIns.size() - 1).get("doctorid"));
        }
    }
}
