/*
 * Part of the stand-in servers (see StubServer): what a conference room's hub (MediaHubHandlers)
 * does beyond media, and the room's file server. The hub keeps the room's board pages (the room's
 * board record's pages when it has one, else its own), relays what is drawn on the board and on a
 * shared document to the others as onRemote<action>, answers page requests to everyone, tells of
 * members coming and going (onIWBIn / onIWBOut), locks the board for the admin, closes the room
 * (requestClose, reason hub_stoped), warns of the room's expiry (conference_expired) or one member (killsomeone, reason kill_off; banned members get
 * forbidden), hands a member's save request to the admin, replaces the pages with a board uploaded
 * by the admin, and shares documents (submitFile, speaking, rotation). The file server keeps
 * uploaded pictures and screen frames (/img/v1/conf) and stands in for the document converter
 * (/api/v1/convert/office, a renderer): one plain picture a page (a PDF's /Type /Page count, else
 * one), an encrypted PDF wants its password (1001002). Both are at the root of the file server's
 * host (the built-in address's, or the contract's fileServer).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ConferenceHandlers {
    private static final String RELAYED = "draw|select|clearSelect|transform|transformAll|delete|rerasure|undo|redo";

    /** What a room's hub keeps besides its members and media. */
    private static class Room {
        /** The board (pages, kept colours) of a room opened without a board record. */
        final JSONObject board = new JSONObject().fluentPut("pages", new JSONArray().fluentAdd(page(0)));
        final JSONArray files = new JSONArray();
        final Set<String> banned = new HashSet<>();
        final StringBuilder upload = new StringBuilder();
        String current = "";
        String speaker = "";
        int pageno;
        int nextIwb;
        boolean locked;
    }

    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();

    public static void install(final StubServer server) {
        // UploadFileRequest, UploadBgRequest, UploadLocalFileRequest: a multipart "file" → {url}
        server.route("/img/v1/conf", request -> {
            JSONObject file = server.store.insert("confFiles", new JSONObject().fluentPut("data",
                    Files.readAllBytes(request.files.get("file").toPath())));
            return new JSONObject().fluentPut("url", "http://" + request.headers.get("host") + "/conf/" + file.getString("id"));
        });
        server.route("/conf/", request -> server.store.first("confFiles", "id",
                request.path.substring("/conf/".length())).getBytes("data"));
        // UploadShareFileRequest: ?roomNum=&filePwd= with a multipart "file"; a plain picture a page
        server.route("/api/v1/convert/office", request -> {
            String text = new String(Files.readAllBytes(request.files.get("file").toPath()), StandardCharsets.ISO_8859_1);
            String name = request.param("file");
            if (text.contains("/Encrypt") && request.param("filePwd") == null) {
                return new JSONObject().fluentPut("code", 1001002).fluentPut("desc", "文件已加密，请输入密码");
            }
            Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
            JSONArray pictures = new JSONArray();
            byte[] paper = plainPage();
            for (boolean more = page.find(); more || pictures.isEmpty(); more = page.find()) {
                pictures.add(server.store.insert("confFiles", new JSONObject().fluentPut("data", paper)
                        .fluentPut("roomCode", request.param("roomNum")).fluentPut("fileName", name)).getString("id"));
            }
            return new JSONObject().fluentPut("code", 0).fluentPut("fileName", name)
                    .fluentPut("format", name.substring(name.lastIndexOf('.') + 1).toLowerCase())
                    .fluentPut("http", "http://" + request.headers.get("host") + "/conf/")
                    .fluentPut("files", pictures).fluentPut("icons", pictures);
        });
    }

    private static Room room(MediaHubHandlers.Hub hub) {
        return rooms.computeIfAbsent(hub.id, id -> new Room());
    }

    /** Before a member joins: false (and the socket closed) for a banned one; else onJoinHub's extras. */
    static boolean joining(Store store, JSONObject stored, MediaHubHandlers.Hub hub, StubSocket socket, JSONObject body) {
        Room room = room(hub);
        if (room.banned.contains(socket.params.get("cid"))) {
            socket.close("forbidden");
            return false;
        }
        socket.attributes.put("iwb", room.nextIwb++);
        body.put("isIwbLocked", room.locked);
        body.put("name", stored.getString("roomName"));
        if (stored.containsKey("summary")) {
            body.put("summary", stored.getJSONObject("summary"));
        }
        return true;
    }

    /** After onJoinHub: the board (when the room has no board record), the shared documents, the others told. */
    static void joined(Store store, JSONObject stored, MediaHubHandlers.Hub hub, StubSocket socket) {
        Room room = room(hub);
        if (store.first("wbRecords", "id", stored.getString("recordId")) == null) {
            socket.send(message(hub.address + "/iwb", "onJoinIWB", board(store, hub).fluentPut("iwbId", socket.attributes.get("iwb"))));
        }
        if (stored.containsKey("expireTime")) {
            socket.send(message(hub.address, "conference_expired", new JSONObject()
                    .fluentPut("remaintime", stored.getLongValue("expireTime") - System.currentTimeMillis())));
        }
        JSONObject fileshare = fileshare(room).fluentPut("address", hub.address + "/fs");
        socket.send(message(hub.address + "/fs", "onInitFileShare", fileshare));
        others(hub, socket, message(hub.address, "onIWBIn", new JSONObject().fluentPut("index", socket.attributes.get("iwb"))
                .fluentPut("name", socket.params.get("cname"))));
    }

    static void left(MediaHubHandlers.Hub hub, StubSocket socket) {
        others(hub, socket, message(hub.address, "onIWBOut", new JSONObject().fluentPut("index", socket.attributes.get("iwb"))));
    }

    /** Answers a conference request; false for what the hub handles or relays as it is. */
    static boolean message(Store store, MediaHubHandlers.Hub hub, StubSocket socket, String address, String action, JSONObject body) {
        Room room = room(hub);
        boolean admin = "admin".equals(socket.params.get("r"));
        boolean board = (hub.address + "/iwb").equals(address);
        boolean fileshare = (hub.address + "/fs").equals(address);
        JSONArray pages = pages(store, hub);
        if ((board || fileshare) && action.matches(RELAYED)) {
            others(hub, socket, message(address, "onRemote" + action, body.fluentPut("iwb", socket.attributes.get("iwb"))));
        } else if (board && "createPage".equals(action)) {
            int index = 0;
            for (Object page : pages) {
                index = Math.max(index, ((JSONObject) page).getIntValue("index") + 1);
            }
            pages.add(page(index));
            all(hub, message(address, "onCreatePage", body.fluentPut("index", index).fluentPut("iwb", socket.attributes.get("iwb"))));
        } else if ((board || fileshare) && "switchPage".equals(action)) {
            room.pageno = fileshare ? body.getIntValue("p") : room.pageno;
            all(hub, message(address, "onSwitchPage", new JSONObject().fluentPut("p", body.getIntValue("p"))));
        } else if (board && "deletePage".equals(action)) {
            int at = -1;
            for (int i = 0; i < pages.size(); i++) {
                at = pages.getJSONObject(i).getIntValue("index") == body.getIntValue("p") ? i : at;
            }
            if (at >= 0 && pages.size() > 1) {
                pages.remove(at);
                all(hub, message(address, "onDeletePage", new JSONObject().fluentPut("toRemovedId", body.getIntValue("p"))
                        .fluentPut("toindex", pages.getJSONObject(Math.max(0, at - 1)).getIntValue("index"))));
            }
        } else if (board && "changeTBG".equals(action)) {
            kept(store, hub).fluentPut("bgcolor", body.getString("bgcolor")).put("linecolor", body.getString("linecolor"));
            all(hub, message(address, "onRemotechangeTBG", body));
        } else if (admin && ("lockIwb".equals(action) || "unLockIwb".equals(action))) {
            room.locked = "lockIwb".equals(action);
            all(hub, message(hub.address, room.locked ? "onIwbLocked" : "onIwbUnLocked", new JSONObject()));
        } else if ("requestClose".equals(action) && hub.adminToken.equals(body.getString("token"))) {
            for (StubSocket member : new java.util.ArrayList<>(hub.members)) {
                member.close("hub_stoped");
            }
        } else if ("killsomeone".equals(action) && hub.adminToken.equals(body.getString("token"))) {
            for (StubSocket member : new java.util.ArrayList<>(hub.members)) {
                if (((JSONObject) member.attributes.get("conn")).getString("id").equals(body.getString("who"))) {
                    if (body.getIntValue("black") == 2) {
                        room.banned.add(member.params.get("cid"));
                    }
                    member.close("kill_off");
                }
            }
        } else if ("requestSave".equals(action) && !admin) {
            for (StubSocket member : hub.members) {
                if ("admin".equals(member.params.get("r"))) {
                    member.send(message(hub.address, "requestSave", new JSONObject().fluentPut("uname", socket.params.get("cname"))
                            .fluentPut("uid", socket.params.get("cid"))));
                }
            }
        } else if ("request_uploadwb".equals(action) && hub.adminToken.equals(body.getString("token"))) {
            room.upload.setLength(0);
            socket.send(message(hub.address, "rep_uploadwb", new JSONObject().fluentPut("result", true)));
        } else if ("uploadwb".equals(action) && hub.adminToken.equals(body.getString("token"))) {
            room.upload.append(body.getString("content"));
        } else if ("uploadwb_finish".equals(action) && hub.adminToken.equals(body.getString("token"))) {
            JSONArray uploaded = JSON.parseObject(room.upload.toString()).getJSONObject("whiteboard").getJSONArray("pages");
            pages.clear();
            for (Object page : uploaded) {
                pages.add(((JSONObject) page).fluentPut("graphics", new JSONArray()).fluentPut("optQue", new JSONArray()).fluentPut("optIndex", -1));
            }
            for (StubSocket member : hub.members) {
                member.send(message(hub.address, "onWBLoadedFinish", new JSONObject().fluentPut("result", true)
                        .fluentPut("whiteboard", board(store, hub)).fluentPut("fileshare", fileshare(room)).fluentPut("currentBoard", 2)));
            }
        } else if (fileshare && "submitFile".equals(action)) {
            JSONArray filePages = new JSONArray(); // a board page over each page's picture
            for (Object file : body.getJSONArray("files")) {
                filePages.add(page(filePages.size()).fluentPut("bgImg", body.getString("http") + file));
            }
            body.fluentPut("id", "f" + (room.files.size() + 1)).fluentPut("owner", socket.params.get("cid")).fluentPut("pages", filePages);
            room.files.add(body);
            all(hub, message(address, "onSubmitFile", body));
        } else if (fileshare && "startSpeaking".equals(action)) {
            room.current = body.getString("id");
            room.speaker = socket.params.get("cid");
            room.pageno = 0;
            hub.currentBoard = 10;
            all(hub, message(address, "onStartSpeaking", new JSONObject().fluentPut("id", room.current).fluentPut("speaker", room.speaker)
                    .fluentPut("pageno", 0).fluentPut("optuser", socket.params.get("cname"))));
        } else if (fileshare && "stopSpeaking".equals(action)) {
            room.current = "";
            room.speaker = "";
            hub.currentBoard = 2;
            all(hub, message(address, "onStopSpeaking", new JSONObject().fluentPut("id", body.getString("id"))));
        } else if (fileshare && "toSpeaker".equals(action)) {
            others(hub, socket, message(address, "toSpeaker", new JSONObject().fluentPut("name", socket.params.get("cname"))
                    .fluentPut("uid", socket.params.get("cid"))));
        } else if (fileshare && "rotateBg".equals(action)) {
            others(hub, socket, message(address, "onBgRotate", body));
        } else {
            return false;
        }
        return true;
    }

    /** A white page, as a PNG. */
    private static byte[] plainPage() throws IOException {
        BufferedImage page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics paper = page.getGraphics();
        paper.setColor(Color.WHITE);
        paper.fillRect(0, 0, 800, 600);
        paper.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(page, "png", png);
        return png.toByteArray();
    }

    /** The room's board record when it has one, else the hub's own board. */
    private static JSONObject kept(Store store, MediaHubHandlers.Hub hub) {
        JSONObject stored = store.first("wbRooms", "hub", hub.id);
        JSONObject record = stored == null ? null : store.first("wbRecords", "id", stored.getString("recordId"));
        return record == null ? room(hub).board : record;
    }

    /** The board's pages: its record's when the room has one, else the room's own. */
    private static JSONArray pages(Store store, MediaHubHandlers.Hub hub) {
        return kept(store, hub).getJSONArray("pages");
    }

    private static JSONObject board(Store store, MediaHubHandlers.Hub hub) {
        JSONArray iwbs = new JSONArray();
        for (StubSocket member : hub.members) {
            iwbs.add(new JSONObject().fluentPut("index", member.attributes.get("iwb")).fluentPut("name", member.params.get("cname")));
        }
        JSONObject kept = kept(store, hub);
        JSONArray pages = kept.getJSONArray("pages");
        return new JSONObject().fluentPut("address", hub.address + "/iwb").fluentPut("iwbs", iwbs)
                .fluentPut("pageIndex", pages.getJSONObject(0).getIntValue("index"))
                .fluentPutAll(MediaHubHandlers.colours(kept)).fluentPut("pages", JSON.parseArray(pages.toJSONString()));
    }

    private static JSONObject fileshare(Room room) {
        return new JSONObject().fluentPut("state", 0).fluentPut("files", room.files).fluentPut("current", room.current)
                .fluentPut("pageno", room.pageno).fluentPut("optuser", room.speaker);
    }

    private static JSONObject page(int index) {
        return new JSONObject().fluentPut("index", index).fluentPut("optIndex", -1)
                .fluentPut("graphics", new JSONArray()).fluentPut("optQue", new JSONArray());
    }

    private static void all(MediaHubHandlers.Hub hub, String text) {
        others(hub, null, text);
    }

    private static void others(MediaHubHandlers.Hub hub, StubSocket sender, String text) {
        for (StubSocket member : hub.members) {
            if (member != sender) {
                member.send(text);
            }
        }
    }

    private static String message(String address, String action, JSONObject body) {
        return new JSONObject().fluentPut("address", address).fluentPut("action", action).fluentPut("body", body).toJSONString();
    }
}
