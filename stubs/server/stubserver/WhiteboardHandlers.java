/*
 * Part of the stand-in servers (see StubServer): the whiteboard's account and room API, as the
 * app's lhcx/whiteboard/network requests call it under the saved server address (auth under
 * "/auth", the API under "/api"). Accounts ("wbUsers": mobile, pwd, nickname), sign-in tokens
 * ("wbTokens") and rooms ("wbRooms") live in the Store; the rooms' media hubs are served by
 * MediaHubHandlers. Device authorisation is a licence check: it refuses every device.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.UUID;

public class WhiteboardHandlers {

    public static void install(final StubServer server) {
        final Store store = server.store;

        // LoginRequest: {"mobile":...,"pwd":...}
        server.route("/auth/1/user/auth", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject body = request.body == null ? null : JSON.parseObject(request.body);
                JSONObject user = body == null ? null : store.first("wbUsers", "mobile", body.getString("mobile"));
                if (user == null || !user.getString("pwd").equals(body.getString("pwd"))) {
                    return error(Response.Status.BAD_REQUEST, 100201, "手机号或密码错误");
                }
                JSONObject token = new JSONObject();
                token.put("token", UUID.randomUUID().toString().replace("-", ""));
                token.put("userId", user.getString("id"));
                store.insert("wbTokens", token);
                JSONObject reply = new JSONObject();
                reply.put("token", token.getString("token"));
                reply.put("user", userJson(user));
                return reply;
            }
        });

        // RefreshTokenRequest: PUT with the saved token in the ut header; a stored token is
        // replaced by a new one for the same account, anything else is refused.
        server.route("/auth/1/user/refreshtoken", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject token = store.first("wbTokens", "token", request.headers.get("ut"));
                if (token == null) {
                    return error(Response.Status.UNAUTHORIZED, 401, "登录已过期，请重新登录");
                }
                token.put("token", UUID.randomUUID().toString().replace("-", ""));
                JSONObject reply = new JSONObject();
                reply.put("token", token.getString("token"));
                return reply;
            }
        });

        // DeviceAuthRequest: the device licence server, which refuses every device here.
        server.route("/api/v1/device/auth2", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                return error(Response.Status.FORBIDDEN, 300004, "当前设备未认证，请联系认证厂家授权后使用该应用");
            }
        });

        // OpenRoomRequest3: ?roomNum=&pwd=&roomName=&nickname=, signed in by the ut header. The
        // opener of a room that is not open yet is its admin; a room open with a password wants it.
        server.route("/api/v1/device/conf/open", new StubServer.Handler() {
            @Override
            public Object handle(StubRequest request) {
                JSONObject user = signedIn(store, request);
                if (user == null) {
                    return error(Response.Status.UNAUTHORIZED, 401, "登录已过期，请重新登录");
                }
                String roomNum = request.param("roomNum");
                if (roomNum == null || roomNum.isEmpty()) {
                    return coded(100300, "请输入会议号");
                }
                JSONObject room = store.first("wbRooms", "roomCode", roomNum);
                String role = "attendee";
                if (room == null) {
                    room = new JSONObject();
                    room.put("roomCode", roomNum);
                    room.put("roomName", request.param("roomName") == null ? roomNum : request.param("roomName"));
                    room.put("pwd", request.param("pwd") == null ? "" : request.param("pwd"));
                    room.put("ownerId", user.getString("id"));
                    room.put("hub", UUID.randomUUID().toString().replace("-", ""));
                    room.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
                    store.insert("wbRooms", room);
                    role = "admin";
                } else if (!room.getString("pwd").isEmpty() && !room.getString("pwd").equals(request.param("pwd"))) {
                    return coded(100101, "会议密码错误");
                } else if (room.getString("ownerId").equals(user.getString("id"))) {
                    role = "admin";
                }
                return contract(request, room, role);
            }
        });
    }

    /** The reply that lets a member into a room's hub: {code:0, contract, roomCode}. */
    static JSONObject contract(StubRequest request, JSONObject room, String role) {
        String host = request.headers.get("host");
        JSONObject contract = new JSONObject();
        contract.put("id", room.getString("hub"));
        contract.put("accessToken", room.getString("accessToken"));
        contract.put("role", role);
        contract.put("server", "ws://" + host + MediaHubHandlers.PATH);
        contract.put("fileServer", "http://" + host);
        contract.put("deviceType", room.getString("deviceType"));
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("contract", contract);
        reply.put("roomCode", room.getString("roomCode"));
        return reply;
    }

    /** The account that the request's ut header signed in, or null. */
    static JSONObject signedIn(Store store, StubRequest request) {
        JSONObject token = store.first("wbTokens", "token", request.headers.get("ut"));
        return token == null ? null : store.first("wbUsers", "id", token.getString("userId"));
    }

    static JSONObject userJson(JSONObject user) {
        JSONObject json = new JSONObject();
        json.put("id", user.getString("id"));
        json.put("username", user.getString("mobile"));
        json.put("nickname", user.getString("nickname"));
        json.put("balance", user.getIntValue("balance"));
        json.put("totalCost", user.getIntValue("totalCost"));
        json.put("asset", user.getIntValue("asset"));
        json.put("integral", user.getIntValue("integral"));
        return json;
    }

    /** A 200 reply whose body code tells the failure, as the room API answers. */
    static JSONObject coded(int code, String desc) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("desc", desc);
        return reply;
    }

    static Response error(Response.Status status, int code, String desc) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json;charset=utf-8",
                coded(code, desc).toJSONString());
    }
}
