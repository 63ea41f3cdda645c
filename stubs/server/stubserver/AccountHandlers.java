/*
 * Part of the stand-in servers (see StubServer): the clinic back end's account jobs, a replacement
 * written from what the app sends and reads. Doctors register (with an SMS code that send.action
 * makes and keeps), change their password or name; hospitals and their departments are listed and
 * registered; doctors are found by name or mobile; feedback is kept; avatars are uploaded to the upload port and served back.
 * Tables: doctor, hospital, sect (hospital_id, sectname), sms (usermobile, code), feedback, upload.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AccountHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install(final StubServer server) {
        final Store store = server.store;

        server.route("/QQLYDoctor/findhospitalList.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                return list(store.table("hospital"));
            }
        });

        server.route("/QQLYDoctor/hospitalsectList.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                return list(store.find("sect", "hospital_id", request.param("hospital_id")));
            }
        });

        // The doctors of one department ("docnum", a sect id) of a hospital, with what is stored of
        // them (image, specialtyDese, price, isOnline) and their mobile as "phone".
        server.route("/QQLYDoctor/doctorList.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONArray found = new JSONArray();
                for (JSONObject doctor : store.find("doctor", "hosId", request.param("hospital_id"))) {
                    if (String.valueOf(doctor.get("sectId")).equals(request.param("docnum"))) {
                        found.add(shown(doctor));
                    }
                }
                return new JSONObject().fluentPut("list", found);
            }
        });

        server.route("/QQLYDoctor/send.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                String mobile = request.data().getString("usermobile");
                if (mobile == null || mobile.isEmpty()) {
                    return result("mistake");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                JSONObject row = store.first("sms", "usermobile", mobile);
                if (row == null) {
                    row = store.insert("sms", new JSONObject());
                    row.put("usermobile", mobile);
                }
                row.put("code", code);
                JSONObject answer = result("success");
                answer.put("code", code);
                return answer;
            }
        });

        server.route("/QQLYDoctor/doctorRegister.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject data = request.data();
                String mobile = data.getString("usermobile");
                String password = data.getString("userpassword");
                if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
                    return result("mistake");
                }
                if (store.first("doctor", "usermobile", mobile) != null) {
                    return result("exist");
                }
                JSONObject hospital = store.first("hospital", "id", data.getString("hosId"));
                JSONObject sect = store.first("sect", "id", data.getString("sectId"));
                JSONObject doctor = new JSONObject();
                doctor.put("usermobile", mobile);
                doctor.put("userpassword", password);
                doctor.put("name", data.getString("name"));
                doctor.put("position", data.getString("position"));
                doctor.put("specialtyDese", data.getString("specialtyDese"));
                doctor.put("tag", data.getString("tag"));
                doctor.put("usertype", data.getIntValue("type"));
                doctor.put("hosId", data.getIntValue("hosId"));
                doctor.put("hosname", hospital == null ? null : hospital.getString("hosname"));
                doctor.put("sectId", data.getIntValue("sectId"));
                doctor.put("sectname", sect == null ? null : sect.getString("sectname"));
                doctor.put("male", data.getBooleanValue("male"));
                doctor.put("image", data.getString("image"));
                doctor = store.insert("doctor", doctor);
                doctor.put("doctorid", doctor.getIntValue("id"));
                return result("success");
            }
        });

        // The password screens send {usermobile, userpassword}, the profile screen {usermobile, username}.
        StubServer.Handler updateDoctor = new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject data = request.data();
                JSONObject doctor = store.first("doctor", "usermobile", data.getString("usermobile"));
                String password = data.getString("userpassword");
                String name = data.getString("username");
                if (doctor == null || (isEmpty(password) && isEmpty(name))) {
                    return result("mistake");
                }
                synchronized (store) {
                    if (!isEmpty(password)) {
                        doctor.put("userpassword", password);
                    }
                    if (!isEmpty(name)) {
                        doctor.put("name", name);
                    }
                }
                return result("success");
            }
        };
        server.route("/QQLYDoctor/updateDoctorPassword.action", updateDoctor);
        server.route("/app/updateDoctorPassword.action", updateDoctor);

        server.route("/app/getSect.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                Set<String> names = new LinkedHashSet<>();
                for (JSONObject sect : store.table("sect")) {
                    if (!isEmpty(sect.getString("sectname"))) {
                        names.add(sect.getString("sectname"));
                    }
                }
                JSONObject answer = new JSONObject();
                answer.put("sects", new JSONArray(new java.util.ArrayList<Object>(names)));
                return answer;
            }
        });

        server.route("/app/hosRegister.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject data = request.data();
                String name = data.getString("hosname");
                if (isEmpty(name)) {
                    return result("mistake");
                }
                synchronized (store) {
                    if (store.first("hospital", "hosname", name) != null) {
                        return result("exist");
                    }
                    JSONObject hospital = new JSONObject();
                    hospital.put("hosname", name);
                    hospital.put("hosdesc", data.getString("hosdesc"));
                    hospital.put("isonline", 0);
                    hospital = store.insert("hospital", hospital);
                    if (!isEmpty(data.getString("sectname"))) {
                        JSONObject sect = new JSONObject();
                        sect.put("hospital_id", hospital.getIntValue("id"));
                        sect.put("sectname", data.getString("sectname"));
                        store.insert("sect", sect);
                    }
                }
                return result("success");
            }
        });

        // Doctors by part of their name, or by their mobile ("phone"), with their hospital and
        // department names; never their password or token.
        server.route("/QQLYDoctor/findDoctorNameorPhone.action", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject data = request.data();
                String phone = data.getString("phone");
                String name = data.getString("name");
                JSONArray found = new JSONArray();
                synchronized (store) {
                    for (JSONObject doctor : store.table("doctor")) {
                        String doctorName = doctor.getString("name");
                        boolean match = phone != null ? phone.equals(doctor.getString("usermobile"))
                                : !isEmpty(name) && doctorName != null && doctorName.contains(name);
                        if (match) {
                            found.add(shown(doctor).fluentPut("hossectname", doctor.get("sectname")));
                        }
                    }
                }
                JSONObject answer = new JSONObject();
                answer.put("message", "success");
                answer.put("data", found);
                return answer;
            }
        });

        server.route("/feedback/create", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                String text = request.data().getString("feedbacktext");
                if (isEmpty(text)) {
                    return result("mistake");
                }
                JSONObject row = new JSONObject();
                row.put("feedbacktext", text);
                row.put("time", System.currentTimeMillis());
                store.insert("feedback", row);
                return result("success");
            }
        });

        // Uploads (multipart field "file") to the upload port's root; each is then served at /<name>.
        server.route("/", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) throws Exception {
                File file = request.files.get("file");
                if (file == null || !"POST".equals(request.method)) {
                    return result("mistake");
                }
                final byte[] bytes = Files.readAllBytes(file.toPath());
                JSONObject row = new JSONObject();
                row.put("size", bytes.length);
                row = store.insert("upload", row);
                String name = "upload/" + row.getIntValue("id") + ".jpg";
                row.put("name", name);
                server.route("/" + name, new StubServer.Handler() {
                    @Override
                    public Object handle(StubRequest request) {
                        return bytes;
                    }
                });
                JSONObject answer = result("success");
                answer.put("data", name);
                return answer;
            }
        });
    }

    /** A doctor as others see it: never the password or token; the mobile also as "phone". */
    static JSONObject shown(JSONObject doctor) {
        JSONObject row = new JSONObject(new java.util.HashMap<String, Object>(doctor));
        row.remove("userpassword");
        row.remove("token");
        row.put("phone", doctor.get("usermobile"));
        return row;
    }

    private static JSONObject list(List<JSONObject> rows) {
        JSONObject answer = new JSONObject();
        answer.put("list", new JSONArray(new java.util.ArrayList<Object>(rows)));
        return answer;
    }

    private static JSONObject result(String result) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return answer;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
