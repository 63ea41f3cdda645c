/*
 * Part of the stand-in servers (see StubServer): the clinic back end's consultations, remote
 * clinics and ward rounds, a replacement written from what the app sends and reads, answering
 * from the Store.
 * Tables: "ultrasonicRecord" (see DoctorHandlers; a consultation also has callingid, callingname,
 * wasname, launchdoctorid, patientid, patientname, calltime, check, note and type "0".."3"),
 * "remoteclinic" (the form of addRemoteclinic: doctorid applied, doctoridj asked, agreest "1"
 * agreed / "0" refused, whether held), "sect" (see AccountHandlers: a hospital's departments),
 * "inpatient" (hospitalid, departmentid, inpatientno, patientname, sex, age, pathogeny, bedno,
 * homeaddress, phone, admissiontime, conditiondescription, doctorname) and "wardround" (the rounds
 * that addwardroundrecord keeps; hospitalizationid lists the inpatients' ids).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ConsultationHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        // The consultations a doctor was invited to ("doctorid") or launched ("launchdoctorid"),
        // by type "0".."3" as typea..typed.
        server.route("/ultrasonic/findreservationbyDoctor.action", request -> {
            JSONObject data = request.data();
            String field = data.containsKey("doctorid") ? "doctorid" : "launchdoctorid";
            return byType(store.find("ultrasonicRecord", field, data.getString(field)), "a", "b", "c", "d");
        });

        // The consultations and registrations made to a hospital.
        server.route("/ultrasonic/findreservationByWasid.action", request -> new JSONObject().fluentPut("callmap",
                byType(store.find("ultrasonicRecord", "wasid", request.data().getString("wasid")), "a", null, "c")));

        // A doctor's remote clinics: those applied for (listall), those asked of them and agreed to
        // (listyes), and both (lists).
        server.route("/ultrasonic/findRemoteclinic.action", request -> {
            String doctor = request.data().getString("doctorid");
            JSONArray lists = new JSONArray();
            JSONArray listyes = new JSONArray();
            JSONArray listall = new JSONArray();
            synchronized (store) {
                for (JSONObject clinic : store.table("remoteclinic")) {
                    boolean applied = doctor.equals(clinic.getString("doctorid"));
                    boolean asked = doctor.equals(clinic.getString("doctoridj"));
                    if (applied) {
                        listall.add(clinic);
                    } else if (asked && "1".equals(clinic.getString("agreest"))) {
                        listyes.add(clinic);
                    }
                    if (applied || asked) {
                        lists.add(new JSONObject(new HashMap<String, Object>(clinic))); // a copy: no "$ref" in the reply
                    }
                }
            }
            return new JSONObject().fluentPut("lists", lists)
                    .fluentPut("mapj", new JSONObject().fluentPut("listyes", listyes))
                    .fluentPut("mapw", new JSONObject().fluentPut("listall", listall));
        });

        // The asked doctor agrees ("1") or refuses ("0") a remote clinic.
        server.route("/ultrasonic/handleremoteclinic.action", request -> {
            JSONObject data = request.data();
            JSONObject clinic = store.first("remoteclinic", "id", data.getString("id"));
            if (clinic == null || !data.getString("doctorid").equals(clinic.getString("doctoridj"))) {
                return reply("failure");
            }
            synchronized (store) {
                clinic.put("agreest", data.getString("agreest"));
            }
            return reply("success");
        });

        server.route("/ultrasonic/addRemoteclinic.action", request -> {
            JSONObject clinic = request.data();
            clinic.remove("id");
            clinic.put("whether", false);
            store.insert("remoteclinic", clinic);
            return reply("success");
        });

        // A hospital's departments.
        server.route("/ultrasonic/findhospitallist.action", request -> {
            JSONArray depmap = new JSONArray();
            for (JSONObject sect : store.find("sect", "hospital_id", request.data().getString("hospitalid"))) {
                depmap.add(new JSONObject().fluentPut("id", sect.get("id")).fluentPut("name", sect.get("sectname")));
            }
            return reply("success").fluentPut("depmap", depmap);
        });

        // A department's inpatients.
        server.route("/ultrasonic/addhospatient.action", request -> {
            String department = request.data().getString("departmentid");
            JSONArray list = new JSONArray();
            for (JSONObject inpatient : store.find("inpatient", "hospitalid", request.data().getString("hospitalid"))) {
                if (department != null && department.equals(inpatient.getString("departmentid"))) {
                    list.add(inpatient);
                }
            }
            return reply("success").fluentPut("list", list);
        });

        server.route("/ultrasonic/addwardroundrecord.action", request -> {
            JSONObject round = request.data();
            round.remove("id");
            store.insert("wardround", round);
            return reply("success");
        });

        // A specialist's rounds, one row per round and inpatient seen.
        server.route("/ultrasonic/findwardroundrecord.action", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject round : store.find("wardround", "roundsspecialistid", request.data().getString("roundsspecialistid"))) {
                for (String id : round.getString("hospitalizationid").split(",")) {
                    JSONObject inpatient = store.first("inpatient", "id", id);
                    if (inpatient == null) {
                        continue;
                    }
                    JSONObject hospital = store.first("hospital", "id", inpatient.get("hospitalid"));
                    JSONObject sect = store.first("sect", "id", inpatient.get("departmentid"));
                    JSONObject row = new JSONObject(new HashMap<String, Object>(inpatient));
                    row.putAll(round);
                    row.put("hospitalizationid", inpatient.get("id"));
                    row.put("hospitalid", inpatient.get("hospitalid"));
                    row.put("hospitalname", hospital == null ? null : hospital.get("hosname"));
                    row.put("departmentname", sect == null ? null : sect.get("sectname"));
                    list.add(row);
                }
            }
            return reply("success").fluentPut("list", list);
        });
    }

    /** The records by type "0", "1", ... under "type" + the letter given for it (none if null). */
    private static JSONObject byType(Iterable<JSONObject> records, String... letters) {
        JSONObject answer = reply("success");
        for (int type = 0; type < letters.length; type++) {
            if (letters[type] == null) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (JSONObject record : records) {
                if (String.valueOf(type).equals(record.getString("type"))) {
                    list.add(record);
                }
            }
            answer.put("type" + letters[type], list);
        }
        return answer;
    }

    private static JSONObject reply(String result) {
        return new JSONObject().fluentPut("result", result);
    }
}
