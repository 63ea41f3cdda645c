/*
 * Part of the stand-in servers (see StubServer): the clinic back end's family-doctor and patient
 * jobs and the watch vendor's readings, a replacement written from what the app sends and reads,
 * answering from the Store.
 * Tables: "bangdocter" (see DoctorHandlers; docterConfirm sets an application's type "1" bound or
 * "2" refused), the watch readings by deviceid "sensor" (time, heart), "bloodpressure" (time,
 * systolic, diastolic) and "ecgreport" (time, report {"ecg.report.rhythm", ...}), "babysound"
 * (familyid, deviceid, measurementdata), a hospital patient's files "patientfile" (patientid,
 * filename, photo [url]) and "patientvideo" (patientid, filename, video [{preview, videoaddress}]),
 * and "file" (data: the bytes, base64 in a seed file) served at /ultrasonic/file?id=<id>.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FamilyHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        // The doctor accepts ("1") or refuses ("2") one of the applications made to him.
        server.route("/QQLYDoctor/docterConfirm.action", request -> {
            JSONObject data = request.data();
            JSONObject application = store.first("bangdocter", "id", data.getString("id"));
            String type = data.getString("type");
            if (application == null || !application.getString("docterid").equals(data.getString("docterid"))
                    || !("1".equals(type) || "2".equals(type))) {
                return reply("failure");
            }
            synchronized (store) {
                application.put("type", type);
            }
            return reply("success");
        });

        // A watch's latest heart rate and blood pressure.
        server.route("/affection/getSensorAndBloodpressure.action", request -> {
            String device = request.param("deviceid");
            JSONObject answer = new JSONObject();
            JSONObject sensor = latest(store.find("sensor", "deviceid", device));
            if (sensor != null) {
                answer.put("heart", sensor.get("heart"));
                answer.put("sensor", pick(sensor, "time", "heart"));
            }
            JSONObject pressure = latest(store.find("bloodpressure", "deviceid", device));
            if (pressure != null) {
                answer.put("submitbloodpressure", pick(pressure, "time", "systolic", "diastolic"));
            }
            return answer;
        });

        // A watch's latest ECG report, in a list ([] when there is none).
        server.route("/hiwatchclient/getreport.htm", request -> {
            JSONArray answer = new JSONArray();
            JSONObject report = latest(store.find("ecgreport", "deviceid", request.param("deviceid")));
            if (report != null) {
                answer.add(pick(report, "time", "report"));
            }
            return answer;
        });

        // A family's fetal heart sound records.
        server.route("/affection/findbabysoundb.action", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : store.find("babysound", "familyid", request.data().getString("familyid"))) {
                list.add(pick(row, "deviceid", "measurementdata"));
            }
            return reply("success").fluentPut("list", list);
        });

        // A hospital patient's image and video files.
        server.route("/ultrasonic/findpatientfile.action", request -> {
            String patient = request.data().getString("id");
            JSONArray files = new JSONArray();
            for (JSONObject row : store.find("patientfile", "patientid", patient)) {
                files.add(pick(row, "filename", "photo"));
            }
            JSONArray videos = new JSONArray();
            for (JSONObject row : store.find("patientvideo", "patientid", patient)) {
                videos.add(pick(row, "filename", "video"));
            }
            return new JSONObject().fluentPut("files", files).fluentPut("videos", videos);
        });

        // The stored files that those replies name.
        server.route("/ultrasonic/file", request -> {
            JSONObject file = store.first("file", "id", request.param("id"));
            return file == null ? reply("failure") : file.getBytes("data");
        });
    }

    /** The row with the greatest time ("yyyy-MM-dd HH:mm:ss" text), or null. */
    private static JSONObject latest(List<JSONObject> rows) {
        JSONObject latest = null;
        for (JSONObject row : rows) {
            if (latest == null || row.getString("time").compareTo(latest.getString("time")) > 0) {
                latest = row;
            }
        }
        return latest;
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject picked = new JSONObject();
        for (String field : fields) {
            picked.put(field, row.get(field));
        }
        return picked;
    }

    private static JSONObject reply(String result) {
        return new JSONObject().fluentPut("result", result);
    }
}
