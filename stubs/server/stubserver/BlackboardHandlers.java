/*
 * Part of the stand-in servers (see StubServer): the whiteboard's account, board and room API
 * beyond the sign-in in WhiteboardHandlers, as a pad calls it. Registration codes ("wbCodes": one
 * per mobile, no SMS is sent), accounts ("wbUsers"), boards ("wbRecords": memberId, name, pages,
 * vers), rooms ("wbRooms": a bought room has ownerId, modelId and expireTime), favourites
 * ("wbFavs"), room orders ("wbOrders", never paid: no /roomOrder is sent), the agent ("wbAgents"),
 * pages shared by QR ("wbShares") and APKs offered by the upgrade check ("apks": version, file,
 * updateInfo, forceUpdate). The business socket /whiteboard/websocket?ut= takes a stored token
 * and tells an account's older socket {address:"/error",action:"403"}. The temporary sign-in of a
 * device is the licence server: refused.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD.Response;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BlackboardHandlers {
    private static final String RECORD = "/api/v1/whiteboard/record/";
    /** The open business socket of each account. */
    private static final Map<String, StubSocket> business = new ConcurrentHashMap<>();

    public static void install(final StubServer server) {
        final Store store = server.store;

        server.socket("/whiteboard/websocket", new StubServer.SocketHandler() {
            @Override
            public void onOpen(StubSocket socket) {
                JSONObject token = store.first("wbTokens", "token", socket.params.get("ut"));
                if (token == null) {
                    socket.close();
                    return;
                }
                StubSocket older = business.put(token.getString("userId"), socket);
                if (older != null) {
                    older.send("{\"address\":\"/error\",\"action\":\"403\",\"body\":{}}");
                }
            }

            @Override
            public void onMessage(StubSocket socket, String text) {
            }

            @Override
            public void onClose(StubSocket socket) {
                business.values().remove(socket);
            }
        });

        final StubServer.Handler sendCode = request -> {
            store.table("wbCodes").removeAll(store.find("wbCodes", "mobile", request.param("mobile")));
            store.insert("wbCodes", new JSONObject().fluentPut("mobile", request.param("mobile"))
                    .fluentPut("code", String.format("%06d", new Random().nextInt(1000000))));
            return new JSONObject();
        };
        server.route("/auth/1/user/reg/code", sendCode);
        server.route("/auth/1/user/reg", request -> {
            JSONObject body = JSON.parseObject(request.body);
            if (!codeMatches(store, body)) {
                return WhiteboardHandlers.error(Response.Status.BAD_REQUEST, 100202, "验证码错误");
            }
            if (store.first("wbUsers", "mobile", body.getString("mobile")) != null) {
                return WhiteboardHandlers.error(Response.Status.BAD_REQUEST, 100203, "该手机号已注册");
            }
            JSONObject user = store.insert("wbUsers", new JSONObject().fluentPut("mobile", body.getString("mobile"))
                    .fluentPut("pwd", body.getString("pwd")).fluentPut("nickname", body.getString("nickname")));
            newRecord(store, user, "我的黑板");
            return new JSONObject();
        });
        server.route("/auth/1/user/pwd/reset/code", request -> {
            if (store.first("wbUsers", "mobile", request.param("mobile")) == null) {
                return WhiteboardHandlers.error(Response.Status.BAD_REQUEST, 100204, "该手机号未注册");
            }
            return sendCode.handle(request);
        });
        server.route("/auth/1/user/pwd/reset/mobile", request -> {
            JSONObject body = JSON.parseObject(request.body);
            JSONObject user = store.first("wbUsers", "mobile", body.getString("mobile"));
            if (user == null || !codeMatches(store, body)) {
                return WhiteboardHandlers.error(Response.Status.BAD_REQUEST, 100202, "验证码错误");
            }
            user.put("pwd", body.getString("pwd"));
            return new JSONObject();
        });
        server.route("/auth/1/user/nickname", request -> signedIn(store, request, user -> {
            user.put("nickname", request.param("nickname"));
            return WhiteboardHandlers.userJson(user);
        }));
        server.route("/api/v1/member/center/url", request -> signedIn(store, request, user -> new JSONObject()
                .fluentPut("url", "http://" + request.headers.get("host") + "/web/member/" + user.getString("id"))
                .fluentPut("expire", 300)));

        // Boards: the list, a new one, one with its saved versions, deletion, and loading one into a hub.
        server.route("/api/v1/whiteboard/record/account/info", request -> signedIn(store, request, user -> {
            JSONArray records = new JSONArray();
            for (JSONObject record : store.find("wbRecords", "memberId", user.getString("id"))) {
                records.add(recordJson(record));
            }
            return new JSONObject().fluentPut("records", records);
        }));
        server.route("/api/v1/whiteboard/record", request -> signedIn(store, request,
                user -> recordJson(newRecord(store, user, request.param("name")))));
        server.route(RECORD, request -> signedIn(store, request, user -> {
            JSONObject record = store.first("wbRecords", "id", request.path.substring(RECORD.length()));
            if (record == null || !record.getString("memberId").equals(user.getString("id"))) {
                return WhiteboardHandlers.error(Response.Status.NOT_FOUND, 100400, "黑板不存在");
            }
            if (request.method.equals("DELETE")) {
                store.table("wbRecords").remove(record);
                return new JSONObject();
            }
            return recordJson(record);
        }));
        server.route(RECORD + "load/record/", request -> signedIn(store, request, user -> {
            JSONObject record = store.first("wbRecords", "id", request.path.substring((RECORD + "load/record/").length()));
            JSONObject room = store.first("wbRooms", "roomCode", request.param("roomCode"));
            if (record == null || room == null) {
                return WhiteboardHandlers.error(Response.Status.NOT_FOUND, 100400, "黑板不存在");
            }
            JSONArray pages = record.getJSONArray("pages");
            for (Object ver : record.getJSONArray("vers")) {
                if (((JSONObject) ver).getString("id").equals(request.param("verId"))) {
                    pages = ((JSONObject) ver).getJSONArray("pages");
                }
            }
            record.put("pages", JSON.parseArray(pages.toJSONString()));
            useRecord(store, user, record, room);
            MediaHubHandlers.boardLoaded(store, room);
            return new JSONObject();
        }));
        // The account's own board hub: one room a member, showing the board asked for (else the last).
        server.route("/api/v1/whiteboard/iwb/open", request -> signedIn(store, request, user -> {
            JSONObject record = store.first("wbRecords", "id", request.param("recordId"));
            if (record == null || !record.getString("memberId").equals(user.getString("id"))) {
                return WhiteboardHandlers.coded(100400, "黑板不存在");
            }
            JSONObject room = store.first("wbRooms", "roomCode", "iwb" + user.getString("id"));
            if (room == null) {
                room = newRoom(store, "iwb" + user.getString("id"), user.getString("nickname"), "", "iwb");
            }
            useRecord(store, user, record, room);
            return WhiteboardHandlers.contract(request, room, "admin");
        }));

        // Conference rooms: bought rooms, favourites, opening one (bought and not expired), buying, joining.
        server.route("/api/v1/member/rooms", request -> signedIn(store, request, user -> {
            JSONArray rooms = new JSONArray();
            for (JSONObject room : store.find("wbRooms", "ownerId", user.getString("id"))) {
                if (room.containsKey("modelId")) {
                    rooms.add(((JSONObject) room.clone()).fluentPut("memberId", user.getString("id"))
                            .fluentPut("roomConfig", room.getOrDefault("roomConfig", new JSONObject())).fluentPut("good", new JSONObject()));
                }
            }
            return new JSONObject().fluentPut("time", System.currentTimeMillis()).fluentPut("rooms", rooms);
        }));
        server.route("/api/v1/member/favs", request -> signedIn(store, request,
                user -> new JSONArray(new ArrayList<Object>(store.find("wbFavs", "memberId", user.getString("id"))))));
        server.route("/api/v1/member/fav/", request -> signedIn(store, request, user -> {
            String code = request.path.substring("/api/v1/member/fav/".length());
            JSONObject room = store.first("wbRooms", "roomCode", code);
            JSONObject fav = null;
            for (JSONObject row : store.find("wbFavs", "memberId", user.getString("id"))) {
                fav = row.getString("roomCode").equals(code) ? row : fav;
            }
            if (request.method.equals("POST") && room != null && fav == null) {
                fav = store.insert("wbFavs", new JSONObject().fluentPut("memberId", user.getString("id"))
                        .fluentPut("roomCode", code).fluentPut("roomName", room.getString("roomName")));
            }
            if (fav == null) {
                return WhiteboardHandlers.error(Response.Status.NOT_FOUND, 100500, "会议室不存在");
            }
            if (request.method.equals("DELETE")) {
                store.table("wbFavs").remove(fav);
            } else if (request.param("alias") != null) {
                fav.put("alias", request.param("alias"));
            }
            return fav;
        }));
        server.route("/api/v1/whiteboard/conf/open", request -> signedIn(store, request, user -> {
            JSONObject room = store.first("wbRooms", "roomCode", request.param("roomNum"));
            if (room == null || !user.getString("id").equals(room.getString("ownerId"))
                    || room.getLongValue("expireTime") < System.currentTimeMillis()) {
                return WhiteboardHandlers.coded(100100, "会议室未购买或已过期");
            }
            room.put("pwd", request.param("pwd") == null ? "" : request.param("pwd"));
            if (request.param("roomName") != null) {
                room.put("roomName", request.param("roomName"));
            }
            JSONObject record = store.first("wbRecords", "id", request.param("recordId"));
            room.put("recordId", record == null ? null : record.getString("id"));
            return WhiteboardHandlers.contract(request, room, "admin").fluentPut("room", room);
        }));
        server.route("/api/v1/device/buy/room", request -> signedIn(store, request, user -> {
            JSONObject order = store.insert("wbOrders", new JSONObject().fluentPut("memberId", user.getString("id"))
                    .fluentPut("modelId", request.param("modelId")).fluentPut("paid", false));
            return new JSONObject().fluentPut("url", "http://" + request.headers.get("host") + "/web/pay/" + order.getString("id"))
                    .fluentPut("expire", 300);
        }));
        server.route("/api/v1/agent", request -> signedIn(store, request,
                user -> store.table("wbAgents").isEmpty() ? new JSONObject() : store.table("wbAgents").get(0)));
        server.route("/api/v1/device/room/join/", request -> signedIn(store, request, user -> {
            JSONObject room = store.first("wbRooms", "roomCode", request.path.substring("/api/v1/device/room/join/".length()));
            if (room == null || room.getString("hub") == null) {
                return WhiteboardHandlers.coded(100300, "会议室不存在或未开启");
            }
            if (!room.getString("pwd").isEmpty() && !room.getString("pwd").equals(request.param("pwd"))) {
                return WhiteboardHandlers.coded(100101, "会议密码错误");
            }
            return WhiteboardHandlers.contract(request, room, user.getString("id").equals(room.getString("ownerId")) ? "admin" : "attendee");
        }));
        server.route("/api/v1/device/auth/temporary", request ->
                WhiteboardHandlers.error(Response.Status.FORBIDDEN, 300004, "当前设备未认证，请联系认证厂家授权后使用该应用"));

        // Pages shared by QR: the PNGs are kept and a page of them is named by the QR's url.
        server.route("/img/v1/conf/pdf", request -> {
            JSONArray files = new JSONArray();
            for (java.io.File file : request.files.values()) {
                files.add(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
            }
            JSONObject share = store.insert("wbShares", new JSONObject().fluentPut("pwd", request.param("pwd")).fluentPut("files", files));
            return new JSONObject().fluentPut("url", "http://" + request.headers.get("host") + "/share/" + share.getString("id"));
        });

        // The upgrade check: the newest stored APK above the device's versionCode, downloaded from /files/apk/.
        server.route("/api/v1/device/update", request -> {
            int versionCode = JSON.parseObject(request.body).getIntValue("versionCode");
            JSONObject newest = null;
            for (JSONObject apk : store.table("apks")) {
                if (apk.getIntValue("version") > versionCode && (newest == null || apk.getIntValue("version") > newest.getIntValue("version"))) {
                    newest = apk;
                }
            }
            return newest == null ? new JSONObject() : new JSONObject().fluentPut("apkInfo", ((JSONObject) newest.clone())
                    .fluentPut("file", "http://" + request.headers.get("host") + "/files/apk/" + newest.getString("id") + ".apk"));
        });
        server.route("/files/apk/", request -> java.util.Base64.getDecoder().decode(store.first("apks", "id",
                request.path.replaceAll(".*/|\\.apk$", "")).getString("bytes")));
    }

    interface Signed {
        Object answer(JSONObject user) throws Exception;
    }

    /** The answer for the account that the ut header signed in; 401 without one. */
    private static Object signedIn(Store store, StubRequest request, Signed signed) throws Exception {
        JSONObject user = WhiteboardHandlers.signedIn(store, request);
        return user == null ? WhiteboardHandlers.error(Response.Status.UNAUTHORIZED, 401, "登录已过期，请重新登录") : signed.answer(user);
    }

    private static boolean codeMatches(Store store, JSONObject body) {
        JSONObject code = store.first("wbCodes", "mobile", body.getString("mobile"));
        return code != null && code.getString("code").equals(body.getString("verifyCode"));
    }

    private static JSONObject newRecord(Store store, JSONObject user, String name) {
        JSONArray pages = new JSONArray();
        pages.add(MediaHubHandlers.emptyPage(0));
        return store.insert("wbRecords", new JSONObject().fluentPut("memberId", user.getString("id")).fluentPut("name", name)
                .fluentPut("useTime", System.currentTimeMillis()).fluentPut("pages", pages).fluentPut("vers", new JSONArray()));
    }

    static JSONObject newRoom(Store store, String code, String name, String pwd, String deviceType) {
        return store.insert("wbRooms", new JSONObject().fluentPut("roomCode", code).fluentPut("roomName", name)
                .fluentPut("pwd", pwd).fluentPut("deviceType", deviceType)
                .fluentPut("hub", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("accessToken", UUID.randomUUID().toString().replace("-", "")));
    }

    /** The board the room shows from now on, and the account's last used one. */
    private static void useRecord(Store store, JSONObject user, JSONObject record, JSONObject room) {
        for (JSONObject other : store.find("wbRecords", "memberId", user.getString("id"))) {
            other.put("lastUse", other == record);
        }
        record.put("useTime", System.currentTimeMillis());
        room.put("recordId", record.getString("id"));
    }

    private static JSONObject recordJson(JSONObject record) {
        JSONObject json = (JSONObject) record.clone();
        json.remove("pages");
        JSONArray vers = new JSONArray();
        for (Object ver : record.getJSONArray("vers")) {
            vers.add(((JSONObject) ((JSONObject) ver).clone()).fluentPut("pages", null));
        }
        return json.fluentPut("vers", vers);
    }

    /** Keeps the board's pages as a saved version (a hub's requestSave). */
    static void saveVersion(JSONObject record) {
        List<Object> vers = record.getJSONArray("vers");
        vers.add(new JSONObject().fluentPut("id", UUID.randomUUID().toString().replace("-", "").substring(0, 8))
                .fluentPut("code", "v" + (vers.size() + 1)).fluentPut("name", record.getString("name") + " v" + (vers.size() + 1))
                .fluentPut("recordId", record.getIntValue("id")).fluentPut("tag", "save").fluentPut("updateTime", System.currentTimeMillis())
                .fluentPut("useTime", System.currentTimeMillis()).fluentPut("pages", JSON.parseArray(record.getJSONArray("pages").toJSONString())));
    }
}
