/*
 * Robolectric tests of the pad's conference screen, run against a stub server with whiteboard,
 * blackboard, media-hub and conference handlers. Each test stores a fresh room, opens the app, and
 * enters the room through enterRoom. It then connects Member sockets to the room's hub to play the
 * other participants. Members keep every JSON message relayed to them and send actions to the
 * hub's root, board ("/iwb") or file share ("/fs") addresses. Assertions poll the pad's views and
 * the members' latest messages through app.runUntil, mostly with a 10 s limit.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.Screens;
import com.hyphenate.chatuidemo1.StartApp;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.MediaUser;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.VoipController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.BlackboardHandlers;
import stubserver.ConferenceHandlers;
import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

/** A pad in a conference room (remote.MainActivity) with other members on the room's hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class ConferenceRoomTest {
    /**
     * Rows inserted here are what the app reads back through the installed handlers; a new server
     * and store are started before every test.
     */
    private Store store;
    private AppRunner app;
    private FWhiteboard whiteboard;
    /**
     * The board's page manager before any room is entered; theLocalBoardUploadedIntoTheRoom checks
     * that a new manager replaced it.
     */
    private FPageManager localPages;
    /**
     * The room row as inserted; tests change its fields (owner, summary, expiry) before entering
     * and expect the screen to reflect them.
     */
    private JSONObject room;
    /**
     * Set only by the enterRoom call that logs in, so it stays null when API.UT is already filled.
     */
    private JSONObject user;

    @Before
    public void openBoard() throws Exception {
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        BlackboardHandlers.install(server);
        MediaHubHandlers.install(server);
        ConferenceHandlers.install(server);
        store = server.store;
        // nanoTime keeps the code unique per test; the same code also names the room's hub.
        String code = "R" + System.nanoTime();
        // Owner "0" keeps the room out of the account's list until enterRoom(true) makes the
        // account its owner; the empty password matches the empty one typed when entering.
        room = store.insert("wbRooms", new JSONObject().fluentPut("roomCode", code).fluentPut("roomName", "会诊").fluentPut("pwd", "")
                .fluentPut("ownerId", "0").fluentPut("hub", code).fluentPut("accessToken", UUID.randomUUID().toString()));
        StartApp.enterRoom(store, code); // the device's camera and its permissions
        app = Pad.open();
        whiteboard = Pad.whiteboard(app);
        // Captured before entering so later checks can tell the hub's pages from the local ones.
        localPages = whiteboard.getPageManager();
    }

    @After
    public void quiet() {
        app.settle(500, 5000); // a board rejoined after a room answers while this test's screen stands
    }

    /**
     * Logs an account in at the pad's prompt (once a test) and enters the stored room: as its admin
     * from the account's room list, else by its number; runs until the hub sent the board.
     */
    private void enterRoom(boolean admin) {
        if (API.UT.isEmpty()) {
            // An 11-digit mobile from "139" plus 8 digits, e.g. nanoTime 12345678901234 gives
            // 78901234 and "13978901234".
            user = Pad.logIn(app, store, String.format("139%08d", System.nanoTime() % 100000000));
        }
        if (admin) {
            // putIfAbsent keeps an expiry a test set beforehand, e.g. the 5.5-minute one in
            // chatSummaryAndExpiryWarningShown; otherwise the room expires an hour ahead.
            room.fluentPut("ownerId", user.getString("id")).fluentPut("modelId", "m1").putIfAbsent("expireTime", System.currentTimeMillis() + 3600000);
        }
        // As owner the account lists exactly this room (1); as attendee it lists none (0) and
        // joins by number.
        Dialog list = Pad.roomList(app, admin ? 1 : 0);
        if (admin) {
            Pad.openListed(list, room.getString("roomCode"), "");
        } else {
            Pad.join(list, room.getString("roomCode"), "");
        }
        Pad.inRoom(app, room.getString("roomCode"));
    }

    @Test
    public void anotherMembersStrokeAndPageShownAndPagesMadeHereReachThem() {
        enterRoom(true);
        Member other = new Member("attendee", "李老师");
        assertTrue(app.runUntil(Screens.shows(R.id.textview_tips, "李老师进入会议"), 10000));
        // The hub relays the board's state to the new member as onJoinIWB.
        assertTrue(app.runUntil(h -> other.last("onJoinIWB") != null, 10000));
        assertEquals("#FF333B3E", other.last("onJoinIWB").getString("bgcolor")); // the app's default board, not white
        // Three draw messages share stroke id a1 with s = 0, 1, 2 and points (100,100), (200,100),
        // (300,100); together they must make a single graphic on the page.
        for (int s = 0; s <= 2; s++) {
            other.send("/iwb", "draw", new JSONObject().fluentPut("i", "a1").fluentPut("s", s).fluentPut("p", 0).fluentPut("t", 0)
                    .fluentPut("g", array("g1")).fluentPut("b", array(6, "#FF0000")).fluentPut("pt", 0)
                    .fluentPut("c", array(array(100 + 100 * s, 100))));
        }
        assertTrue(app.runUntil(h -> whiteboard.getPage().getGraphicManager().getGraphics().size() == 1, 10000));
        // directChangePage makes the pad move to the new page, so the counter reads 2/2.
        other.send("/iwb", "createPage", new JSONObject().fluentPut("name", "p").fluentPut("directChangePage", true));
        assertTrue(app.runUntil(Screens.shows(R.id.button_page, "2/2"), 10000));

        Screens.click(app, R.id.button_newpage);
        assertTrue(app.runUntil(Screens.shows(R.id.button_page, "3/3"), 10000));
        // The pad's own third page reaches the member with the zero-based index 2.
        assertTrue(app.runUntil(h -> other.last("onCreatePage") != null && other.last("onCreatePage").getIntValue("index") == 2, 10000));
        Screens.click(app, R.id.button_deletepage);
        assertEquals("是否删除当前页面?", Pad.dialogText(R.id.textview_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(Screens.shows(R.id.button_page, "2/2"), 10000));
        assertTrue(app.runUntil(h -> other.last("onDeletePage") != null, 10000));
        // Deleting the third page is announced with toRemovedId 2, the same zero-based index.
        assertEquals(2, other.last("onDeletePage").getIntValue("toRemovedId"));

        Screens.click(app, R.id.button_mainmenu);
        popup().findViewById(R.id.button_changebackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_color3).performClick();
        assertTrue(app.runUntil(h -> other.last("onRemotechangeTBG") != null, 10000));
        // A member joining after the change must get the new background, not the default
        // #FF333B3E.
        Member late = new Member("attendee", "赵老师");
        assertTrue(app.runUntil(h -> late.last("onJoinIWB") != null, 10000));
        assertEquals("#83C270", late.last("onJoinIWB").getString("bgcolor"));
    }

    @Test
    public void membersListedCameraOpenedASaveAgreedAndOneRemovedByTheAdmin() throws Exception {
        enterRoom(true);
        Member other = new Member("attendee", "李老师");
        ListView users = (ListView) app.current().findViewById(R.id.listview_users);
        assertTrue(app.runUntil(h -> Screens.rowTexts(users).contains("李老师"), 10000));
        // Opening the camera adds the pad's own "自己(视频)" row and signals the start to the members.
        Screens.click(app, R.id.button_opencamera);
        assertTrue(app.runUntil(h -> Screens.rowTexts(users).contains("自己(视频)"), 10000));
        assertTrue(app.runUntil(h -> other.last("onRemoteSignalStart") != null, 10000));
        JSONArray versions = store.first("wbRecords", "id", room.getString("recordId")).getJSONArray("vers"); // the account's board, synced on opening
        // Version count before the request, so the check after refusing or agreeing is relative.
        int saved = versions.size();
        other.send("", "requestSave", new JSONObject());
        assertTrue(app.runUntil(h -> "李老师请求保存黑板，是否同意？".equals(Pad.dialogText(R.id.textview_message)), 10000));
        // No version is added while the request only waits for an answer.
        assertEquals(saved, versions.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> versions.size() == saved + 1, 10000));

        // The admin's control for a member's row shows the kick-off button.
        Screens.clickInRow(app, R.id.listview_users, "李老师", R.id.button_uservideo);
        View kickOff = app.current().findViewById(R.id.button_kickoff);
        assertEquals(View.VISIBLE, kickOff.getVisibility());
        kickOff.performClick();
        assertEquals("是否将参会人李老师移出会议", Pad.dialogText(R.id.textview_message));
        // The media users held by the hub connection; the removal shows up here before the list
        // view refreshes.
        List<MediaUser> members = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().getMediaUsers();
        int shown = members.size();
        // button_2 confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        for (int i = 0; i < 100 && members.size() == shown; i++) {
            Thread.sleep(100); // the hub's thread drops the member; the list's refresh waits on the UI thread
        }
        assertEquals(shown - 1, members.size());
        users.layout(users.getLeft(), users.getTop(), users.getRight(), users.getBottom() + 1); // rows laid out before the refresh
        // onClosing stored the hub's close reason, so "kill_off" shows this member was removed.
        assertTrue(app.runUntil(h -> "kill_off".equals(other.closed), 10000));
        assertTrue(app.runUntil(h -> !Screens.rowTexts(users).contains("李老师"), 10000));
    }

    @Test
    public void chatSummaryAndExpiryWarningShown() {
        room.put("summary", new JSONObject().fluentPut("content", "<p>纪要</p>").fluentPut("lmt", 1700000000000L).fluentPut("lmu", "王医生"));
        // Expiry 5 min 30 s ahead; the warning reads 5 minutes.
        room.put("expireTime", System.currentTimeMillis() + 5 * 60 * 1000 + 30000);
        enterRoom(true);
        assertEquals("会议室将在5分钟后到期", Pad.dialogText(R.id.textview_message));
        ShadowDialog.getLatestDialog().dismiss();
        // Captured before the chat message, which must appear in this same popup as "name :
        // content".
        View notify = popup();
        Member other = new Member("attendee", "李老师");
        other.send("", "immsg", new JSONObject().fluentPut("sender", new JSONObject().fluentPut("name", "李老师")).fluentPut("content", "大家好")
                .fluentPut("msgSource", 1).fluentPut("sendTime", System.currentTimeMillis()));
        assertTrue(app.runUntil(h -> Screens.find(notify, "李老师 : 大家好") != null, 10000));
        Screens.click(app, R.id.button_mainmenu);
        popup().findViewById(R.id.button_conference).performClick();
        // The title's ending comes from the summary's lmu field.
        assertTrue(((TextView) popup().findViewById(R.id.textview_summerytitle)).getText().toString().endsWith("由王医生修改"));
    }

    @Test
    public void adminsLockHidesTheToolsOfOthersAndRefusesTheirTouch() {
        // Joins by number as attendee, since the room's owner is still "0".
        enterRoom(false);
        assertTrue(app.runUntil(Screens.shows(R.id.textview_roomname, "会诊"), 10000));
        // A member with the admin role, whose lockIwb the pad must obey.
        Member admin = new Member("admin", "王医生");
        admin.send("", "lockIwb", new JSONObject());
        View lock = app.current().findViewById(R.id.view_lockview);
        assertTrue(app.runUntil(h -> lock.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, app.current().findViewById(R.id.layout_mainactionbar).getVisibility());
        // A touch on the lock view is refused with a toast and reaches no tool.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0);
        lock.dispatchTouchEvent(down);
        assertEquals("当前屏幕已被锁定，请等待管理员解除锁定后操作", ShadowToast.getTextOfLatestToast());
        admin.send("", "unLockIwb", new JSONObject());
        assertTrue(app.runUntil(h -> lock.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void sharedDocumentShownOnBoard10ItsSpeakerTurningAPageAndStoppingThenStrokesReachTheOthers() throws Exception {
        File docs = new File(LocalFileUtil.getInnerStorage(), "Documents");
        docs.mkdirs();
        // The bytes hold two "/Type /Page" markers, matching the "/2" the page counter shows
        // below.
        Files.write(new File(docs, "方案.pdf").toPath(), "%PDF-1.4 /Type /Pages /Type /Page /Type /Page".getBytes());
        // The /Encrypt marker makes the upload ask for a password instead of listing the file.
        Files.write(new File(docs, "secret.pdf").toPath(), "%PDF-1.4 /Encrypt".getBytes());
        enterRoom(true);
        Screens.click(app, R.id.button_sharefile);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.findViewById(R.id.button_uploadfile).performClick();
        pickFile("secret.pdf");
        assertTrue(app.runUntil(h -> ShadowDialog.getLatestDialog().findViewById(R.id.edittext_password) != null, 10000));
        list.findViewById(R.id.button_uploadfile).performClick();
        pickFile("方案.pdf");
        android.widget.GridView grid = (android.widget.GridView) list.findViewById(R.id.gridview_filelist);
        // Only the plain PDF is listed; the encrypted one was not added.
        assertTrue(app.runUntil(h -> grid.getAdapter().getCount() == 1, 10000));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("是否打开文件方案.pdf?", Pad.dialogText(R.id.textview_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        // layout_sharefile is the view this test calls board10.
        View board10 = app.current().findViewById(R.id.layout_sharefile);
        assertTrue(app.runUntil(h -> board10.getVisibility() == View.VISIBLE, 10000));

        Member speaker = new Member("attendee", "李老师");
        assertTrue(app.runUntil(h -> speaker.last("onInitFileShare") != null, 10000));
        JSONObject doc = speaker.last("onInitFileShare").getJSONArray("files").getJSONObject(0);
        assertEquals("方案.pdf", doc.getString("fileName"));
        // startSpeaking with the listed file's id shows its first page.
        speaker.send("/fs", "startSpeaking", new JSONObject().fluentPut("id", doc.getString("id")));
        assertTrue(app.runUntil(Screens.shows(R.id.textview_pageno, "当前页面 1/2"), 10000));
        // p is zero-based: 1 turns to the second page, whose counter text the app writes as "2
        // /2".
        speaker.send("/fs", "switchPage", new JSONObject().fluentPut("p", 1));
        assertTrue(app.runUntil(Screens.shows(R.id.textview_pageno, "当前页面 2 /2"), 10000));
        // stopSpeaking hides the shared file and brings the board back, so a stroke drawn next
        // goes out as onRemotedraw.
        speaker.send("/fs", "stopSpeaking", new JSONObject());
        assertTrue(app.runUntil(h -> board10.getVisibility() != View.VISIBLE && ((View) whiteboard).getVisibility() == View.VISIBLE, 10000));
        BoardScreenTest.drawStroke(whiteboard);
        assertTrue(app.runUntil(h -> speaker.last("onRemotedraw") != null, 10000));
    }

    @Test
    public void aScreenFrameBecomesAPage() {
        enterRoom(true);
        Member other = new Member("attendee", "李老师");
        // A board_change from 2 to 1 makes the pad show the shared screen.
        other.send("", "board_change", new JSONObject().fluentPut("current", 2).fluentPut("to", 1));
        assertTrue(app.runUntil(h -> app.current().findViewById(R.id.layout_sharescreen).getVisibility() == View.VISIBLE, 10000));
        Screens.click(app, R.id.button_startannotation);
        assertTrue(app.runUntil(Screens.shows(R.id.button_page, "2/2"), 10000));
        assertTrue(app.runUntil(h -> other.last("onCreatePage") != null, 10000));
        // The new page's background is an image whose path contains "/conf/".
        assertTrue(other.last("onCreatePage").getString("bgImg").contains("/conf/"));
        assertEquals(View.VISIBLE, ((View) whiteboard).getVisibility());
    }

    @Test
    public void theLocalBoardUploadedIntoTheRoom() {
        RuntimeEnvironment.setQualifiers("sw360dp-port"); // the big-screen board, whose local board is offered
        // Device info is read again after the qualifier change.
        com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils.initDeviceInfo(RuntimeEnvironment.getApplication());
        // Two new pages give the local board three, the count expected after the sync.
        Screens.click(app, R.id.button_newpage);
        Screens.click(app, R.id.button_newpage);
        // Sets the account directly instead of logging in; the room's owner is set to match its
        // uuId.
        UserInfo user = new UserInfo();
        user.uuId = "tv1";
        user.nickName = "会议平板";
        GlobalDatas.getInstance().userInfo = user;
        room.put("ownerId", "tv1");
        // Opening data built by hand as admin of the stored room's hub, passed to the room-opened
        // callback as if the server had answered.
        OpenRoomData data = new OpenRoomData();
        data.id = room.getString("hub");
        data.role = OpenRoomData.admin;
        data.wsUrl = "ws://127.0.0.1:8800" + MediaHubHandlers.PATH;
        data.accessToken = room.getString("accessToken");
        data.roomCode = room.getString("roomCode");
        new VoipController(app.current()).new OnEnterRoomCallback().onRoomOpend(data, true);
        assertTrue(app.runUntil(h -> "同步本地黑板到会议室？".equals(Pad.dialogText(R.id.textview_message)), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        // The synced board arrives as a new page manager still holding the three local pages.
        assertTrue(app.runUntil(h -> whiteboard.getPageManager() != localPages && whiteboard.getPageManager().getPageList().size() == 3, 10000));
        assertTrue(app.runUntil(Screens.toast("黑板同步成功"), 10000));
    }

    @Test
    public void exitBackToTheAccountsBoardAndDismissClosingTheOthers() {
        enterRoom(true);
        Member other = new Member("attendee", "李老师");
        Screens.click(app, R.id.button_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick(); // 退出会议
        // Leaving keeps the opening data with isIwbConnect true, i.e. back on the account's board.
        assertTrue(app.runUntil(h -> GlobalDatas.getInstance().conference.openRoomData != null
                && GlobalDatas.getInstance().conference.openRoomData.isIwbConnect(), 10000));
        assertTrue(app.runUntil(h -> other.last("onIWBOut") != null, 10000));

        // Joins before the re-entry so that two members are on the hub when it is dismissed.
        Member second = new Member("attendee", "赵老师");
        // API.UT is filled now, so this enters without logging in again.
        enterRoom(true);
        Screens.click(app, R.id.button_exit);
        assertEquals("解散会议", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button_3)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_3).performClick();
        // The hub closes the members' sockets with reason "hub_stoped"; the next line requires it
        // for the second member as well.
        assertTrue(app.runUntil(h -> "hub_stoped".equals(other.closed) || "hub_stoped".equals(second.closed), 10000));
        assertTrue(app.runUntil(h -> "hub_stoped".equals(second.closed), 10000));
    }

    /**
     * Wraps the items in a fastjson array; nested calls build the point lists.
     */
    private static JSONArray array(Object... items) {
        return new JSONArray(java.util.Arrays.asList(items));
    }

    private static View popup() {
        // Idling first lets a popup opened by the last click be shown.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the row of this name in the file list of the dialog shown last, once listed. */
    private void pickFile(String name) {
        // Gives the file dialog time to list the files before a row is clicked.
        app.settle(300, 3000);
        BoardScreenTest.pickFile(name);
    }

    /** Another member of the room: a socket on its hub, keeping what it is sent and why it was closed. */
    private class Member extends WebSocketListener {
        /**
         * OkHttp's thread appends while the test thread iterates in last(), hence a copy-on-write
         * list.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        /**
         * Written on OkHttp's thread and read by the test's conditions.
         */
        volatile String closed;
        final WebSocket socket;
        /**
         * Every address sent starts with "/hub_" plus the room's hub.
         */
        final String hub;

        Member(String role, String name) {
            hub = "/hub_" + room.getString("hub");
            // The hub, role, a random client id, display name and the room's access token go in
            // the query.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:8800" + MediaHubHandlers.PATH
                    + "?hub=" + room.getString("hub") + "&r=" + role + "&cid=" + UUID.randomUUID() + "&cname=" + name
                    + "&accessToken=" + room.getString("accessToken")).build(), this);
            // The constructor returns only once the hub has answered with onJoinHub.
            assertTrue(app.runUntil(h -> last("onJoinHub") != null, 10000));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(JSON.parseObject(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            closed = reason;
            // Answers the hub's close with the same code.
            webSocket.close(code, null);
        }

        /** Sends to the hub's address, or its board ("/iwb") or file share ("/fs"). */
        void send(String under, String action, JSONObject body) {
            socket.send(new JSONObject().fluentPut("address", hub + under).fluentPut("action", action).fluentPut("body", body).toJSONString());
        }

        /**
         * Scans every message and keeps the body of the latest with this action; null if none
         * came.
         */
        JSONObject last(String action) {
            JSONObject found = null;
            for (JSONObject message : received) {
                found = action.equals(message.getString("action")) ? message.getJSONObject("body") : found;
            }
            return found;
        }
    }
}
