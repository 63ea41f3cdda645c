/*
 * Part of the stand-in servers (see StubServer): the watch vendor's and the health servers' readings,
 * settings, tracks and fences, a replacement written from what the app sends and reads, answering
 * from the Store by device id (all GET; times "yyyy-MM-dd HH:mm:ss", newest first).
 * Tables: readings "sensor" (deviceid, time, heart), "bloodpressure" (deviceid, time, systolic,
 * diastolic), "ecgreport" (deviceid, time, report {"ecg.report.rhythm", ...}, image: PNG bytes,
 * base64 in a seed file); "watch" (deviceid, name, type, range "lat,lon;..." , switches heart,
 * submitbloodpressure, submitsport, trajectory (1 on), fence corners latitude1..4 and longitude1..4,
 * SOS numbers sos1..3 ("0" empty)); "position" (deviceid, time, lat, lon).
 * A heart rate outside 60-100 and a pressure from 140/90 up count as warnings.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatchHandlers {
    private static final String[] SWITCHES = {"heart", "submitbloodpressure", "submitsport", "trajectory"};
    private static final int ECG_PAGE = 10;

    public static void install(final StubServer server) {
        final Store store = server.store;

        // A watch's heart rates with their highest, mean and lowest.
        server.route("/affection/getSensor.action", request -> {
            List<JSONObject> rows = newest(store, "sensor", request.param("deviceid"));
            int[] heart = stats(rows, "heart");
            return new JSONObject().fluentPut("list", pick(rows, "time", "time", "heart", "heart"))
                    .fluentPut("maxHeartRate", heart[0]).fluentPut("avgHeartRate", heart[1]).fluentPut("minHeartRate", heart[2])
                    .fluentPut("warnHeartRate", String.valueOf(heartWarnings(rows)));
        });

        // A watch's blood pressures with the highest, mean and lowest of each.
        server.route("/affection/getSubmitbloodpressure.action", request -> {
            List<JSONObject> rows = newest(store, "bloodpressure", request.param("deviceid"));
            return pressureStats(rows).fluentPut("list", pick(rows, "time", "time", "systolic", "systolic", "diastolic", "diastolic"))
                    .fluentPut("warnBloodPressure", String.valueOf(pressureWarnings(rows)));
        });

        // The same readings for the blood pressure meter.
        server.route("/weChat/getBloodpressureyy.action", request -> {
            List<JSONObject> rows = newest(store, "bloodpressure", request.param("deviceid"));
            return pressureStats(rows).fluentPut("list", pick(rows, "measure_time", "time", "sbp", "systolic", "dbp", "diastolic"))
                    .fluentPut("warnBloodPressure", pressureWarnings(rows));
        });

        // Both readings of a watch of the other vendor, figures as text.
        server.route("/healthAQGBackstage/getBodyHealthInfo.action", request -> {
            List<JSONObject> hearts = newest(store, "sensor", request.param("imei"));
            List<JSONObject> pressures = newest(store, "bloodpressure", request.param("imei"));
            JSONObject answer = new JSONObject();
            int[] heart = stats(hearts, "heart");
            answer.fluentPut("listHeartRate", pick(hearts, "timebegin", "time", "heartrate", "heart"))
                    .fluentPut("maxHeartRate", "" + heart[0]).fluentPut("avgHeartRate", "" + heart[1])
                    .fluentPut("minHeartRate", "" + heart[2]).fluentPut("warnHeartRate", "" + heartWarnings(hearts));
            JSONObject pressure = pressureStats(pressures);
            for (String key : pressure.keySet()) {
                answer.put(key, pressure.getString(key));
            }
            return answer.fluentPut("listBloodPressure", pick(pressures, "timebegin", "time", "sbp", "systolic", "dbp", "diastolic"))
                    .fluentPut("warnBloodPressure", "" + pressureWarnings(pressures));
        });

        // A page of a watch's ECG report times, the report of one, its image.
        server.route("/hiwatchclient/ecgHistory.htm", request -> {
            List<JSONObject> rows = newest(store, "ecgreport", request.param("deviceid"));
            int from = Math.min(rows.size(), (Integer.parseInt(request.param("page")) - 1) * ECG_PAGE);
            return new JSONObject().fluentPut("ecg", pick(rows.subList(from, Math.min(rows.size(), from + ECG_PAGE)),
                    "id", "id", "updatetime", "time"));
        });
        server.route("/hiwatchclient/reportHistory.htm", request -> {
            JSONObject row = store.first("ecgreport", "id", request.param("id"));
            return row == null ? new JSONObject() : row.getJSONObject("report");
        });
        server.route("/weixin/ecgimage", request -> image(store.first("ecgreport", "id", request.param("id"))));

        // The latest ECG report of a watch in a list ([] when there is none), and its image.
        server.route("/ecgclient/getreport.htm", request -> {
            List<JSONObject> rows = newest(store, "ecgreport", request.param("deviceid"));
            return rows.isEmpty() ? new JSONArray() : pick(rows.subList(0, 1), "time", "time", "report", "report");
        });
        server.route("/ecgclient/seeEcgDay.htm", request -> {
            List<JSONObject> rows = newest(store, "ecgreport", request.param("deviceid"));
            return image(rows.isEmpty() ? null : rows.get(0));
        });

        // A watch's SOS numbers as the watch's configuration lines ("2:a,b,c"), and setting them:
        // "0" done, "1" no such watch.
        server.route("/watchclient/synconf.htm", request -> {
            JSONObject watch = store.first("watch", "deviceid", request.param("deviceid"));
            return watch == null ? "" : "2:" + sos(watch, 1) + "," + sos(watch, 2) + "," + sos(watch, 3) + "\r\n";
        });
        StubServer.Handler setSos = request -> {
            JSONObject watch = store.first("watch", "deviceid", request.param("deviceid"));
            if (watch == null) {
                return "1";
            }
            synchronized (store) {
                for (int i = 1; i <= 3; i++) {
                    String number = request.param("sos" + i);
                    watch.put("sos" + i, number == null ? "0" : number);
                }
            }
            return "0";
        };
        server.route("/watchclient/setWatch.htm", setSos);
        server.route("/deviceclient/setWatch.htm", setSos);

        // A watch's switches and fence corners ({} for no such watch), and setting them: "1" done,
        // "0" no such watch.
        server.route("/affection/getUp.action", request -> {
            JSONObject watch = store.first("watch", "deviceid", request.param("deviceid"));
            return watch == null ? new JSONObject() : watch;
        });
        server.route("/affection/setUp.action", request -> update(store, request.param("deviceid"), request, SWITCHES));
        server.route("/affection/modifyRange.action", request -> update(store, request.param("deviceid"), request,
                "latitude1", "latitude2", "latitude3", "latitude4", "longitude1", "longitude2", "longitude3", "longitude4"));
        server.route("/healthAQGBackstage/setRange.action", request ->
                "1".equals(update(store, request.param("imei"), request, "range")) ? "success" : "failure");

        // A watch's positions of the last seven days.
        server.route("/healthAQGBackstage/getWeekPositionByAccount.action", request ->
                new JSONObject().fluentPut("list", pick(week(store, request.param("imei")), "lat", "lat", "lon", "lon")));
        server.route("/affection/getUserWeekPosition.action", request ->
                new JSONObject().fluentPut("list", pick(week(store, request.param("deviceid")), "latitude", "lat", "longitude", "lon")));
    }

    /** A device's rows of a table, the latest time first. */
    private static List<JSONObject> newest(Store store, String table, String device) {
        List<JSONObject> rows = store.find(table, "deviceid", device);
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return rows;
    }

    private static List<JSONObject> week(Store store, String device) {
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7 * 86400000L));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : newest(store, "position", device)) {
            if (row.getString("time").compareTo(weekAgo) >= 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Each row as the fields named in pairs: the name in the reply, the field of the row. */
    private static JSONArray pick(List<JSONObject> rows, String... names) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject picked = new JSONObject();
            for (int i = 0; i < names.length; i += 2) {
                picked.put(names[i], row.get(names[i + 1]));
            }
            list.add(picked);
        }
        return list;
    }

    /** Highest, rounded mean and lowest of a field (0s for no rows). */
    private static int[] stats(List<JSONObject> rows, String field) {
        if (rows.isEmpty()) {
            return new int[3];
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        int sum = 0;
        for (JSONObject row : rows) {
            int value = row.getIntValue(field);
            max = Math.max(max, value);
            min = Math.min(min, value);
            sum += value;
        }
        return new int[]{max, Math.round((float) sum / rows.size()), min};
    }

    private static JSONObject pressureStats(List<JSONObject> rows) {
        int[] sbp = stats(rows, "systolic");
        int[] dbp = stats(rows, "diastolic");
        return new JSONObject().fluentPut("maxsbp", sbp[0]).fluentPut("avgsbp", sbp[1]).fluentPut("minsbp", sbp[2])
                .fluentPut("maxdbp", dbp[0]).fluentPut("avgdbp", dbp[1]).fluentPut("mindbp", dbp[2]);
    }

    private static int heartWarnings(List<JSONObject> rows) {
        int warnings = 0;
        for (JSONObject row : rows) {
            if (row.getIntValue("heart") < 60 || row.getIntValue("heart") > 100) {
                warnings++;
            }
        }
        return warnings;
    }

    private static int pressureWarnings(List<JSONObject> rows) {
        int warnings = 0;
        for (JSONObject row : rows) {
            if (row.getIntValue("systolic") >= 140 || row.getIntValue("diastolic") >= 90) {
                warnings++;
            }
        }
        return warnings;
    }

    private static Object image(JSONObject report) {
        return report == null || report.get("image") == null ? "" : report.getBytes("image");
    }

    private static String sos(JSONObject watch, int i) {
        String number = watch.getString("sos" + i);
        return number == null ? "0" : number;
    }

    /** Sets the sent fields of a stored watch: "1", or "0" for no such watch. */
    private static String update(Store store, String device, StubRequest request, String... fields) {
        JSONObject watch = store.first("watch", "deviceid", device);
        if (watch == null) {
            return "0";
        }
        synchronized (store) {
            for (String field : fields) {
                if (request.param(field) != null) {
                    watch.put(field, request.param(field));
                }
            }
        }
        return "1";
    }
}
