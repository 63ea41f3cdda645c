/*
 * Part of the stand-in servers (see StubServer): the media server's hub socket, a plain
 * stand-in. A member joins the hub of a room opened through WhiteboardHandlers by opening
 * ws://<host>/media?hub=&r=&cid=&cname=&accessToken=; the hub answers onJoinHub with its state
 * (members, board, the member's id and tokens), tells the others of the newcomer and of whoever
 * leaves, and relays what one member sends to the others. No media passes through it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MediaHubHandlers {
    public static final String PATH = "/media";
    /** The board a new hub shows. */
    private static final int FIRST_BOARD = 2;

    private static class Hub {
        final String address;
        final List<StubSocket> members = new ArrayList<>();
        final String signalToken = newToken();
        final String receptorToken = newToken();
        final String ccuToken = newToken();
        final String adminToken = newToken();
        int currentBoard = FIRST_BOARD;

        Hub(String id) {
            address = "/hub_" + id;
        }
    }

    private static final Map<String, Hub> hubs = new ConcurrentHashMap<>();

    public static void install(final StubServer server) {
        server.socket(PATH, new StubServer.SocketHandler() {
            @Override
            public void onOpen(StubSocket socket) {
                String hubId = socket.params.get("hub");
                JSONObject room = server.store.first("wbRooms", "hub", hubId);
                if (room == null || !room.getString("accessToken").equals(socket.params.get("accessToken"))) {
                    socket.send(message("/error", "403", new JSONObject()));
                    return;
                }
                Hub hub = hubs.computeIfAbsent(hubId, Hub::new);
                String connId = newToken().substring(0, 12);
                socket.attributes.put("hub", hub);
                socket.attributes.put("conn", conn(connId, socket));
                synchronized (hub) {
                    JSONArray conns = new JSONArray();
                    for (StubSocket other : hub.members) {
                        conns.add(other.attributes.get("conn"));
                    }
                    String role = socket.params.get("r");
                    JSONObject body = new JSONObject();
                    body.put("address", hub.address);
                    body.put("currentBoard", hub.currentBoard);
                    body.put("MEID", connId);
                    body.put("role", role);
                    body.put("conns", conns);
                    body.put("signals", new JSONArray());
                    body.put("firstP", hub.members.isEmpty());
                    body.put("signalToken", hub.signalToken);
                    body.put("receptorToken", hub.receptorToken);
                    body.put("ccuToken", hub.ccuToken);
                    if ("admin".equals(role)) {
                        body.put("adminToken", hub.adminToken);
                    }
                    JSONObject joined = new JSONObject();
                    joined.put("conn", socket.attributes.get("conn"));
                    for (StubSocket other : hub.members) {
                        other.send(message(hub.address, "onNewConn", joined));
                    }
                    hub.members.add(socket);
                    socket.send(message(hub.address, "onJoinHub", body));
                }
            }

            @Override
            public void onMessage(StubSocket socket, String text) {
                Hub hub = (Hub) socket.attributes.get("hub");
                if (hub == null || !text.startsWith("{")) {
                    return; // not joined, or the "." heartbeat
                }
                JSONObject message = JSON.parseObject(text);
                synchronized (hub) {
                    if ("board_change".equals(message.getString("action")) && message.getJSONObject("body") != null
                            && message.getJSONObject("body").containsKey("to")) {
                        hub.currentBoard = message.getJSONObject("body").getIntValue("to");
                    }
                    for (StubSocket other : hub.members) {
                        if (other != socket) {
                            other.send(text);
                        }
                    }
                }
            }

            @Override
            public void onClose(StubSocket socket) {
                Hub hub = (Hub) socket.attributes.get("hub");
                if (hub == null) {
                    return;
                }
                synchronized (hub) {
                    hub.members.remove(socket);
                    JSONObject left = new JSONObject();
                    left.put("conn", ((JSONObject) socket.attributes.get("conn")).getString("id"));
                    for (StubSocket other : hub.members) {
                        other.send(message(hub.address, "onConnLeft", left));
                    }
                }
            }
        });
    }

    private static JSONObject conn(String connId, StubSocket socket) {
        JSONObject conn = new JSONObject();
        conn.put("id", connId);
        conn.put("uid", socket.params.get("cid"));
        conn.put("uname", socket.params.get("cname"));
        return conn;
    }

    private static String message(String address, String action, JSONObject body) {
        JSONObject message = new JSONObject();
        message.put("address", address);
        message.put("action", action);
        message.put("body", body);
        return message.toJSONString();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
