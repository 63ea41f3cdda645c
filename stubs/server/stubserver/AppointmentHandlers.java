/*
 * Part of the stand-in servers (see StubServer): the clinic back end's famous-doctor appointments,
 * evaluations, chat records, case records and my doctors, and the payment order endpoint, a
 * replacement written from what the app sends and reads, answering from the Store. The lists carry
 * no user: they answer the stored rows, pages of 15 by "num". No payment is ever reported.
 * Tables: "appointment" (id, type 1 paid .. 6 cancelled, userDoctor, doctorname, doctorimage,
 * availableTime, availableTimeEnd, availableAddress, information, chatFee, reply), "evaluation" (the
 * form of /evaluation/create: userto, itemone..itemthree, other, createdAt), "doctor" (see
 * DoctorHandlers; also position, specialtyDese, consultfee), "chatsession" (doctorName,
 * doctorMobile, patientName, lastMessage, chatType), "reservation" (a doctor's slots: userId,
 * availableTime, availableTimeEnd, availableAddress, charge), "medicalrecord" (the case records
 * kept), "mydoctor" (name, hospital, sect, position, useraccount, specialtydese, tag) and
 * "payorder" (subject, body, total_fee of each order asked for); a top-up raises the signed-in
 * doctor's "money".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppointmentHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        server.route("/appointment/list", request -> page(store, "appointment", request));
        server.route("/chatlist/list", request -> page(store, "chatsession", request));
        server.route("/doctor/listdoctor", request -> page(store, "doctor", request));
        server.route("/evaluation/list", request -> data(store.find("evaluation", "userto", request.data().getString("userto"))));
        server.route("/reservation/list", request -> data(store.find("reservation", "userId", request.data().getString("userId"))));

        // An appointment moves on: met (3), evaluated (4) or cancelled (6).
        server.route("/appointment/changetype", request -> {
            JSONObject data = request.data();
            JSONObject appointment = store.first("appointment", "id", data.getString("id"));
            if (appointment == null) {
                return message("get_appointment_failure");
            }
            synchronized (store) {
                appointment.put("type", data.getIntValue("type"));
            }
            return message("get_appointment_success");
        });

        // A paid booking: the appointment sent, stored as a new row of type 1.
        server.route("/appointment/create", request -> {
            JSONObject appointment = request.data();
            appointment.remove("id");
            store.insert("appointment", appointment.fluentPut("type", 1));
            return message("create_appointment_success").fluentPut("data", appointment);
        });

        // A paid top-up: the signed-in doctor's money goes up by the amount sent.
        server.route("/pay/addmoney", request -> {
            JSONObject doctor = DoctorHandlers.signedIn(store);
            if (doctor == null) {
                return message("failure");
            }
            synchronized (store) {
                doctor.put("money", doctor.getDoubleValue("money") + request.data().getDoubleValue("money"));
            }
            return new JSONObject().fluentPut("data", AccountHandlers.shown(doctor));
        });

        server.route("/evaluation/create", request -> {
            JSONObject evaluation = request.data();
            evaluation.remove("id");
            store.insert("evaluation", evaluation);
            return message("create_evaluation_success");
        });

        // A doctor's card and the evaluations given to that doctor.
        server.route("/doctor/doctorInfo", request -> {
            String doctor = request.data().getString("userId");
            return new JSONObject().fluentPut("data", new JSONObject()
                    .fluentPut("doctorinfo", data(store.find("doctor", "id", doctor)).get("data"))
                    .fluentPut("items", data(store.find("evaluation", "userto", doctor)).get("data")));
        });

        server.route("/medicalrecord/list", request -> data(store.table("medicalrecord")));
        server.route("/medicalrecord/create", request -> {
            JSONObject record = request.data();
            record.remove("id");
            store.insert("medicalrecord", record);
            return new JSONObject().fluentPut("result", "success");
        });

        server.route("/medicalrecord/delete", request -> {
            synchronized (store) {
                boolean removed = store.table("medicalrecord").remove(store.first("medicalrecord", "id", request.data().getString("id")));
                return new JSONObject().fluentPut("result", removed ? "success" : "failure");
            }
        });

        server.route("/medicalrecord/update", request -> {
            JSONObject data = request.data();
            JSONObject record = store.first("medicalrecord", "id", data.getString("id"));
            if (record == null) {
                return new JSONObject().fluentPut("result", "failure");
            }
            synchronized (store) {
                record.putAll(data);
            }
            return new JSONObject().fluentPut("result", "success");
        });

        server.route("/user/checkbandDoctor", request -> new JSONObject().fluentPut("result", "success")
                .fluentPut("list", page(store, "mydoctor", request).get("data")));

        // Keeps the order and answers its order string for the payment SDK.
        server.route("/JAVA-UTF-8/OrderServlet", request -> {
            JSONObject order = new JSONObject();
            for (String field : new String[]{"subject", "body", "total_fee"}) {
                order.put(field, request.param(field));
            }
            store.insert("payorder", order);
            return "out_trade_no=\"" + order.get("id") + "\"&subject=\"" + order.get("subject") + "\"&body=\""
                    + order.get("body") + "\"&total_fee=\"" + order.get("total_fee") + "\"";
        });
    }

    /** The rows of page "num" (15 a page). */
    private static JSONObject page(Store store, String table, StubRequest request) {
        int from = request.data().getIntValue("num") * DirectoryHandlers.PAGE;
        synchronized (store) {
            List<JSONObject> rows = store.table(table);
            return data(rows.subList(Math.min(from, rows.size()), Math.min(from + DirectoryHandlers.PAGE, rows.size())));
        }
    }

    private static JSONObject data(List<JSONObject> rows) {
        return new JSONObject().fluentPut("data", new JSONArray(new ArrayList<Object>(rows)));
    }

    private static JSONObject message(String message) {
        return new JSONObject().fluentPut("message", message);
    }
}
