/*
 * Part of the stand-in servers (see StubServer): the portal's requests of the video rooms
 * (lhcx/demo screens), form field "data" (JSON), answering from the Store. Tables: "wbRooms" (a
 * room whose hub id close.action ends: closed), "teaching" (teaching records: id, teachingid,
 * videoname, presentername, videosynopsis, timelength, videoaddress, flow), "ultrasonicRecord" (a
 * consultation's recordings videoaddresso/n/e, traffic, calltimelength) and "patientsattachments"
 * (screenshots uploaded for a patient: patientid, ultrasonicrecordsid, name, part, size).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VideoRoomHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        // Ends the session of the hub with this id: the hub takes no one any more.
        server.route("/ultrasonic/close.action", request -> update(store.first("wbRooms", "hub", request.data().getString("id")),
                new JSONObject().fluentPut("closed", true)));

        // A teacher's end form: name, presenter, synopsis, length, recordings and traffic.
        server.route("/ultrasonic/modifyTeaching.action", request -> {
            JSONObject data = request.data();
            return update(store.first("teaching", "id", data.getString("id")), data);
        });

        server.route("/ultrasonic/selectTeaching.action", request -> reply("success").fluentPut("list",
                new JSONArray(new ArrayList<Object>(store.find("teaching", "teachingid", request.data().getString("teachingid"))))));

        // A consultation's recordings, traffic and length.
        server.route("/ultrasonic/addvideoaddress.action", request -> {
            JSONObject data = request.data();
            return update(store.first("ultrasonicRecord", "id", data.getString("id")), data);
        });

        // Screenshots for a patient's consultation, in parts files1..n.
        server.route("/ultrasonic/savePatientsattachments.action", request -> {
            if (request.files.isEmpty()) {
                return reply("failure");
            }
            for (Map.Entry<String, File> part : request.files.entrySet()) {
                store.insert("patientsattachments", new JSONObject().fluentPut("patientid", request.param("id"))
                        .fluentPut("ultrasonicrecordsid", request.param("ultrasonicrecordsid"))
                        .fluentPut("name", request.param("name")).fluentPut("part", part.getKey())
                        .fluentPut("size", part.getValue().length()));
            }
            return reply("success");
        });
    }

    /** Puts the fields into the stored row: "success", or "failure" when there is no such row. */
    private static JSONObject update(JSONObject row, JSONObject fields) {
        if (row == null) {
            return reply("failure");
        }
        synchronized (row) {
            fields.remove("id");
            row.putAll(fields);
        }
        return reply("success");
    }

    private static JSONObject reply(String result) {
        return new JSONObject().fluentPut("result", result);
    }
}
