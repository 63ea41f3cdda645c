/*
 * Part of the stand-in servers (see StubServer): the media server's hub socket, a plain
 * stand-in. A member joins the hub of a room opened through WhiteboardHandlers by opening
 * ws://<host>/media?hub=&r=&cid=&cname=&accessToken=; the hub answers onJoinHub with its state
 * (members, board, the member's id and tokens), tells the others of the newcomer and of whoever
 * leaves, and relays what one member sends to the others. No media passes through it, but it answers
 * the media requests as a media server would: a member's signal (request_s_on with the signal
 * token) gets onSignalStart and its offer an answer written from it, the others hear of it
 * (onRemoteSignalStart / onRemoteSignalStop); a receptor (request_r_on) gets onReceptorStart and
 * then an offer carrying its signal's streams; addRTMPSignal adds a signal for a stored RTMP source
 * ("rtmpSources": name); request_record / stop_record record a signal; request_bytes tells how many
 * bytes the hub has sent to the member.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MediaHubHandlers {
    public static final String PATH = "/media";
    /** The board a new hub shows. */
    private static final int FIRST_BOARD = 2;

    static class Hub {
        final String address;
        final List<StubSocket> members = new ArrayList<>();
        final String signalToken = newToken();
        final String receptorToken = newToken();
        final String ccuToken = newToken();
        final String adminToken = newToken();
        int currentBoard = FIRST_BOARD;
        /** Published signals by id (as onJoinHub lists them), their offers and publishers. */
        final Map<String, JSONObject> signals = new LinkedHashMap<>();
        final Map<String, String> offers = new HashMap<>();
        final Map<String, StubSocket> publishers = new HashMap<>();
        /** Receptors by address: the member and the signal it receives. */
        final Map<String, Object[]> receptors = new HashMap<>();
        /** Recording URLs by signal id. */
        final Map<String, String> recordings = new HashMap<>();
        /** The board's strokes being drawn, by action id. */
        final Map<String, JSONObject> strokes = new HashMap<>();
        final String id;

        Hub(String id) {
            this.id = id;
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
                if (room == null || room.getBooleanValue("closed") || !room.getString("accessToken").equals(socket.params.get("accessToken"))) {
                    socket.send(message("/error", "403", new JSONObject()));
                    return;
                }
                Hub hub = hubs.computeIfAbsent(hubId, Hub::new);
                String connId = newToken().substring(0, 12);
                synchronized (hub) {
                    JSONObject body = new JSONObject();
                    if (!ConferenceHandlers.joining(server.store, room, hub, socket, body)) {
                        return;
                    }
                    socket.attributes.put("hub", hub);
                    socket.attributes.put("conn", conn(connId, socket));
                    JSONArray conns = new JSONArray();
                    for (StubSocket other : hub.members) {
                        conns.add(other.attributes.get("conn"));
                    }
                    String role = socket.params.get("r");
                    body.put("address", hub.address);
                    body.put("currentBoard", hub.currentBoard);
                    body.put("MEID", connId);
                    body.put("role", role);
                    body.put("conns", conns);
                    body.put("signals", new JSONArray(new ArrayList<Object>(hub.signals.values())));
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
                    // on the connection's address (where the client reports itself), not the hub's
                    socket.send(message("/con", "onJoinHub", body));
                    JSONObject record = server.store.first("wbRecords", "id", room.getString("recordId"));
                    if (record != null) {
                        socket.send(message(hub.address + "/iwb", "onJoinIWB", whiteboard(hub, record).fluentPut("iwbId", hub.members.size() - 1)));
                    }
                    ConferenceHandlers.joined(server.store, room, hub, socket);
                }
            }

            @Override
            public void onMessage(StubSocket socket, String text) {
                Hub hub = (Hub) socket.attributes.get("hub");
                if (hub == null || !text.startsWith("{")) {
                    return; // not joined, or the "." heartbeat
                }
                JSONObject message = JSON.parseObject(text);
                JSONObject body = message.getJSONObject("body") == null ? new JSONObject() : message.getJSONObject("body");
                synchronized (hub) {
                    if (board(server.store, hub, "admin".equals(socket.params.get("r")), message.getString("action"), body)
                            || ConferenceHandlers.message(server.store, hub, socket, message.getString("address"), message.getString("action"), body)
                            || media(server, hub, socket, message.getString("address"), message.getString("action"), body)) {
                        return;
                    }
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
                    for (String signalId : new ArrayList<>(hub.signals.keySet())) {
                        if (hub.publishers.get(signalId) == socket) {
                            stopSignal(hub, signalId);
                        }
                    }
                    hub.receptors.values().removeIf(receptor -> receptor[0] == socket);
                    ConferenceHandlers.left(hub, socket);
                    JSONObject left = new JSONObject();
                    left.put("conn", ((JSONObject) socket.attributes.get("conn")).getString("id"));
                    for (StubSocket other : hub.members) {
                        other.send(message(hub.address, "onConnLeft", left));
                    }
                }
            }
        });
    }

    /**
     * The board of a room opened with one (its record's pages): a finished stroke is kept (autosave),
     * the admin's requestSave, or its confirmSave of a member's, keeps the pages as a version; false
     * for what the hub relays.
     */
    private static boolean board(Store store, Hub hub, boolean admin, String action, JSONObject body) {
        JSONObject room = store.first("wbRooms", "hub", hub.id);
        JSONObject record = room == null ? null : store.first("wbRecords", "id", room.getString("recordId"));
        if (record != null && admin && ("requestSave".equals(action) || "confirmSave".equals(action))) {
            BlackboardHandlers.saveVersion(record);
            return true;
        }
        if (record != null && "draw".equals(action) && body.getIntValue("t") == 0) {
            JSONObject page = null;
            for (Object each : record.getJSONArray("pages")) {
                page = ((JSONObject) each).getIntValue("index") == body.getIntValue("p") ? (JSONObject) each : page;
            }
            if (page == null) {
                record.getJSONArray("pages").add(page = emptyPage(body.getIntValue("p")));
            }
            JSONObject stroke = hub.strokes.get(body.getString("i"));
            if (body.getIntValue("s") == 0) {
                JSONArray graphics = page.getJSONArray("graphics");
                hub.strokes.put(body.getString("i"), stroke = new JSONObject().fluentPut("t", 0).fluentPut("id", body.getJSONArray("g").get(0))
                        .fluentPut("ps", body.getJSONArray("b").get(0)).fluentPut("pc", body.getJSONArray("b").get(1))
                        .fluentPut("delete", 0).fluentPut("i", graphics.size()).fluentPut("pt", body.get("pt")).fluentPut("points", new JSONArray()));
                graphics.add(stroke);
            }
            if (stroke != null) {
                stroke.getJSONArray("points").addAll(body.getJSONArray("c"));
            }
            if (stroke != null && body.getIntValue("s") == 2) {
                hub.strokes.remove(body.getString("i"));
                JSONArray optQue = page.getJSONArray("optQue");
                optQue.add(new JSONObject().fluentPut("action", "draw").fluentPut("t", 0).fluentPut("i", body.getString("i"))
                        .fluentPut("s", 2).fluentPut("p", body.getIntValue("p")).fluentPut("gids", body.get("gids")).fluentPut("pt", body.get("pt")));
                page.put("optIndex", optQue.size() - 1);
            }
        }
        return false;
    }

    static JSONObject emptyPage(int index) {
        return new JSONObject().fluentPut("index", index).fluentPut("optIndex", -1)
                .fluentPut("graphics", new JSONArray()).fluentPut("optQue", new JSONArray());
    }

    /** The board as onJoinIWB and onWBLoadedFinish carry it. */
    private static JSONObject whiteboard(Hub hub, JSONObject record) {
        JSONArray iwbs = new JSONArray();
        for (StubSocket member : hub.members) {
            iwbs.add(new JSONObject().fluentPut("index", iwbs.size()).fluentPut("name", member.params.get("cname")));
        }
        return new JSONObject().fluentPut("address", hub.address + "/iwb").fluentPut("iwbs", iwbs)
                .fluentPut("pageIndex", record.getJSONArray("pages").getJSONObject(0).getIntValue("index"))
                .fluentPutAll(colours(record)).fluentPut("pages", JSON.parseArray(record.getJSONArray("pages").toJSONString()));
    }

    /** A board's kept background and grid colours, else the app's default board's (MainMenuController's first). */
    static JSONObject colours(JSONObject board) {
        return new JSONObject().fluentPut("bgcolor", board.getOrDefault("bgcolor", "#FF333B3E"))
                .fluentPut("linecolor", board.getOrDefault("linecolor", "#55000000"));
    }

    /** A board loaded into the room's hub (BlackboardHandlers): every member gets its pages. */
    static void boardLoaded(Store store, JSONObject room) {
        Hub hub = hubs.get(room.getString("hub"));
        JSONObject record = store.first("wbRecords", "id", room.getString("recordId"));
        if (hub != null) {
            synchronized (hub) {
                for (StubSocket member : hub.members) {
                    member.send(message(hub.address, "onWBLoadedFinish", new JSONObject().fluentPut("result", true)
                            .fluentPut("whiteboard", whiteboard(hub, record)).fluentPut("currentBoard", hub.currentBoard)
                            .fluentPut("fileshare", new JSONObject().fluentPut("state", 0).fluentPut("files", new JSONArray()))));
                }
            }
        }
    }

    /** Answers a media request; false for what the hub only relays. */
    private static boolean media(StubServer server, Hub hub, StubSocket socket, String address, String action, JSONObject body) {
        String id = body.getString("id");
        switch (String.valueOf(action)) {
            case "request_s_on":
                if (hub.signalToken.equals(body.getString("token"))) {
                    JSONObject signal = signal(id, socket.params.get("cname"), body.getBooleanValue("audio"),
                            body.getBooleanValue("video"), body.getString("type"));
                    signal.put("connId", ((JSONObject) socket.attributes.get("conn")).getString("id"));
                    socket.send(message(hub.address, "onSignalStart", new JSONObject().fluentPut("id", id)
                            .fluentPut("hasAudio", signal.get("hasAudio")).fluentPut("hasVideo", signal.get("hasVideo"))
                            .fluentPut("address", signal.get("address")).fluentPut("iceserver", new JSONArray())));
                    hub.publishers.put(id, socket);
                    startSignal(hub, signal, socket);
                }
                return true;
            case "request_s_off":
                if (hub.publishers.get(id) == socket) {
                    stopSignal(hub, id);
                }
                return true;
            case "process_offer":
                for (JSONObject signal : hub.signals.values()) {
                    if (signal.getString("address").equals(address) && hub.publishers.get(signal.getString("id")) == socket) {
                        hub.offers.put(signal.getString("id"), body.getString("sdp"));
                        socket.send(message(address, "answer_sdp", new JSONObject().fluentPut("type", "answer")
                                .fluentPut("sdp", direct(body.getString("sdp"), "recvonly"))));
                        for (Object[] receptor : hub.receptors.values()) {
                            offer(hub, receptor);
                        }
                    }
                }
                return true; // a receptor's own offer is not taken: the hub makes the offer
            case "add_candidate":
            case "answer_sdp":
                return true;
            case "request_r_on":
                if (hub.receptorToken.equals(body.getString("token"))) {
                    Object[] receptor = {socket, "/r_" + id, body.getString("video"), false};
                    hub.receptors.put("/r_" + id, receptor);
                    socket.send(message(hub.address, "onReceptorStart", new JSONObject().fluentPut("id", id)
                            .fluentPut("address", receptor[1]).fluentPut("iceserver", new JSONArray())));
                    offer(hub, receptor);
                }
                return true;
            case "addRTMPSignal":
                if (server.store.first("rtmpSources", "name", id) == null || hub.signals.containsKey(id)) {
                    socket.send(message(hub.address, "addRTMPSignal_resp_failed",
                            new JSONObject().fluentPut("err", hub.signals.containsKey(id) ? "added" : "nostream")));
                } else {
                    hub.offers.put(id, "v=0\r\no=- 0 1 IN IP4 127.0.0.1\r\ns=" + id + "\r\nt=0 0\r\n"
                            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendonly\r\na=msid:" + id + " " + id + "a\r\n"
                            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendonly\r\na=msid:" + id + " " + id + "v\r\n");
                    startSignal(hub, signal(id, id, true, true, "rtmp"), null);
                }
                return true;
            case "request_record":
                String sid = body.getString("sid");
                JSONObject answer = new JSONObject().fluentPut("sid", sid).fluentPut("ret", 0);
                JSONObject recorded = hub.signals.get(sid);
                // nothing to record from a signal whose stream is not up: no offer yet, or an RTMP
                // source that is no longer stored
                if (recorded == null || !hub.offers.containsKey(sid)
                        || "rtmp".equals(recorded.getString("type")) && server.store.first("rtmpSources", "name", sid) == null) {
                    answer.put("err", "no_signal");
                } else if (hub.recordings.containsKey(sid)) {
                    answer.put("err", "recording");
                } else {
                    String url = "http://" + socket.host + "/records/" + hub.id + "/" + (hub.recordings.size() + 1) + ".mp4";
                    hub.recordings.put(sid, url);
                    answer.fluentPut("ret", 1).fluentPut("url", url);
                }
                socket.send(message(hub.address, "request_record_resp", answer));
                return true;
            case "stop_record":
                hub.recordings.remove(body.getString("sid"));
                return true;
            case "request_bytes":
                socket.send(message(hub.address, "resp_bytes", new JSONObject().fluentPut("bytes", socket.sent)));
                return true;
            default:
                return false;
        }
    }

    private static JSONObject signal(String id, String name, boolean audio, boolean video, String type) {
        return new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("address", "/s_" + id)
                .fluentPut("hasAudio", audio).fluentPut("hasVideo", video).fluentPut("type", type);
    }

    /** Adds a signal and tells the members other than its publisher. */
    private static void startSignal(Hub hub, JSONObject signal, StubSocket publisher) {
        hub.signals.put(signal.getString("id"), signal);
        for (StubSocket member : hub.members) {
            if (member != publisher) {
                member.send(message(hub.address, "onRemoteSignalStart", new JSONObject().fluentPut("signal", signal)));
            }
        }
    }

    private static void stopSignal(Hub hub, String signalId) {
        JSONObject signal = hub.signals.remove(signalId);
        StubSocket publisher = hub.publishers.remove(signalId);
        hub.offers.remove(signalId);
        hub.recordings.remove(signalId);
        for (StubSocket member : hub.members) {
            if (member != publisher) {
                member.send(message(hub.address, "onRemoteSignalStop", new JSONObject().fluentPut("signal", signal)));
            }
        }
    }

    /** Sends a receptor, once, the offer of its signal's streams when the signal has made one. */
    private static void offer(Hub hub, Object[] receptor) {
        String offer = hub.offers.get(receptor[2]);
        if (offer != null && !(Boolean) receptor[3]) {
            receptor[3] = true;
            ((StubSocket) receptor[0]).send(message((String) receptor[1], "process_offer",
                    new JSONObject().fluentPut("type", "offer").fluentPut("sdp", direct(offer, "sendonly"))));
        }
    }

    /** The SDP text with every media section in this direction (no tracks where it only receives). */
    private static String direct(String sdp, String direction) {
        StringBuilder text = new StringBuilder();
        for (String line : sdp.split("\r\n")) {
            if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                line = "a=" + direction;
            } else if (line.startsWith("a=msid:") && direction.equals("recvonly")) {
                continue;
            }
            text.append(line).append("\r\n");
        }
        return text.toString();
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
