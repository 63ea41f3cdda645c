/*
 * Runs the tablet app against a stub server that holds whiteboard, blackboard and media-hub data
 * in one shared store. Each test opens the board screen with Pad and usually logs in. It then
 * clicks through dialogs and menus, and its asserts read the store rows the server wrote. Waits go
 * through app.runUntil, because replies come back asynchronously. The helpers register, loggedIn,
 * menu and tagged are shared by the tests. Every test calls openBoard, directly or through
 * loggedIn, so app is set before quiet runs after each test.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.Screens;
import com.hyphenate.chatuidemo1.lhcx.common.apkupgrade.UpgradeService;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.BlackboardHistoryDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.BuyRoomQRDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceAddRoomTemporaryDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.EditTextDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ShareCodeDialog;
import com.hyphenate.chatuidemo1.lhcx.media.ws.BusinessWSProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoginRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BlackboardHandlers;
import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

/** A pad behind the splash, in remote.MainActivity, with an account, boards and rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class AccountAndRoomsTest {
    /**
     * Taken from the stub server in setUp; the tests both seed rows in it and read back the rows
     * the app's requests changed.
     */
    private Store store;
    private AppRunner app;
    private FWhiteboard whiteboard;
    private FPageManager localPages;

    @Before
    public void startServer() throws Exception {
        // All three handler sets go on the one server, since a single flow can touch accounts,
        // boards and rooms.
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        BlackboardHandlers.install(server);
        MediaHubHandlers.install(server);
        store = server.store;
    }

    @After
    public void quiet() {
        app.settle(500, 5000); // a board rejoined after a room answers while this test's screen stands
    }

    private void openBoard() {
        // Opens the board screen; the whiteboard and its page manager are kept so tests can draw
        // and wait on page state.
        app = Pad.open();
        whiteboard = Pad.whiteboard(app);
        localPages = whiteboard.getPageManager();
    }

    /** Registers through the login dialog (a wrong code first), which it returns. */
    private Dialog register(String mobile, String nickname) {
        // Before login the pad first shows a prompt asking whether to log in; confirming it opens
        // the login dialog, which is then switched to its register view.
        assertEquals("使用云黑板需要登录，是否现在登录？", Pad.dialogText(R.id.textview_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.button_2register).performClick();
        Pad.type(login, R.id.edittext_registername, mobile);
        login.findViewById(R.id.button_sendcheckcode).performClick();
        // Sending a code is asynchronous, so the test waits for the server to store a code row for
        // this mobile and then reads the code from it.
        assertTrue(app.runUntil(h -> store.first("wbCodes", "mobile", mobile) != null, 10000));
        String code = store.first("wbCodes", "mobile", mobile).getString("code");
        Pad.type(login, R.id.edittext_registerpwd, "pw1234");
        Pad.type(login, R.id.edittext_registernickname, nickname);
        // A deliberately wrong code is typed first: "000000", or "111111" if the real code happens
        // to be "000000". This way the first attempt always fails with the wrong-code toast.
        Pad.type(login, R.id.edittext_checkcode, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.button_register).performClick();
        assertTrue(app.runUntil(Screens.toast("验证码错误"), 10000));
        Pad.type(login, R.id.edittext_checkcode, code);
        login.findViewById(R.id.button_register).performClick();
        assertTrue(app.runUntil(Screens.toast("用户注册成功，请登录"), 10000));
        // The same login dialog is returned so that callers can go on to reset a password or log
        // in from it.
        return login;
    }


    @Test
    public void registerLogInOpensTheLastBoardAndNicknameChanges() {
        openBoard();
        Dialog login = register("13900000001", "张老师");
        login.findViewById(R.id.button_resetpwd).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        Pad.type(reset, R.id.edittext_registername, "13900000001");
        // The code row is captured before a new code is requested; the wait below ends once the
        // first row for this mobile is a different object, which means a fresh code has been
        // stored.
        JSONObject used = store.first("wbCodes", "mobile", "13900000001");
        reset.findViewById(R.id.button_sendcheckcode).performClick();
        assertTrue(app.runUntil(h -> store.first("wbCodes", "mobile", "13900000001") != used, 10000));
        Pad.type(reset, R.id.edittext_checkcode, store.first("wbCodes", "mobile", "13900000001").getString("code"));
        Pad.type(reset, R.id.edittext_newpwd, "pw5678");
        reset.findViewById(R.id.button_reset).performClick();
        assertTrue(app.runUntil(Screens.toast("重置密码成功！"), 10000));
        // The old password must now be refused and the new one accepted. Only then does Pad.joined
        // wait for the account's board to open.
        Pad.logIn(login, "13900000001", "pw1234");
        assertTrue(app.runUntil(Screens.toast("手机号或密码错误"), 10000));
        Pad.logIn(login, "13900000001", "pw5678");
        Pad.joined(app, localPages);
        JSONObject user = store.first("wbUsers", "mobile", "13900000001");
        // After login the account's board record is marked lastUse, and the room opened carries
        // that board's name.
        JSONObject board = store.first("wbRecords", "memberId", user.getString("id"));
        assertTrue(board.getBooleanValue("lastUse"));
        assertEquals("我的黑板", GlobalDatas.getInstance().conference.openRoomData.wbName);

        menu(R.id.button_usercenter);
        Dialog centre = ShadowDialog.getLatestDialog();
        assertEquals("1.0", Pad.dialogText(R.id.textview_version));
        centre.findViewById(R.id.button_modifynick).performClick();
        Pad.type(ShadowDialog.getLatestDialog(), R.id.edittext_info, "李老师");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        // The wait polls the user row fetched earlier, so it passes only once the server has
        // changed that same row's nickname.
        assertTrue(app.runUntil(h -> "李老师".equals(user.getString("nickname")), 10000));

        // the same account logged in elsewhere: this pad's session ends
        UserInfo other = (UserInfo) new LoginRequest("13900000001", "pw5678").syncRequest().data;
        // A second login from outside the app issues a new token. A business websocket opened with
        // that token stands in for another device, and the pad must then show the duplicate-login
        // dialog.
        new BusinessWSProxy(app.current()).connect(API.WS_HOST + "?ut=" + other.token + "&platform=p");
        assertTrue(app.runUntil(h -> ShadowDialog.getLatestDialog().isShowing()
                && "重复的设备登陆会议，该设备将退出，若要继续会议请重新进入应用".equals(Pad.dialogText(R.id.textview_message)), 10000));
    }

    /** A stored account with one board, logged in on the pad, its board open. */
    private JSONObject loggedIn(String mobile) {
        openBoard();
        // Returns the store's user row for this mobile; Pad.logIn leaves the account logged in
        // with its board open.
        return Pad.logIn(app, store, mobile);
    }

    @Test
    public void boardsDrawnKeptNewDeletedAndAVersionLoaded() {
        JSONObject board = store.first("wbRecords", "memberId", loggedIn("13900000002").getString("id"));
        assertEquals(Color.parseColor("#FF333B3E"), ((FBackgroundDrawable) whiteboard.getBackgroundDrawable()).getGridBackgroundColor());
        BoardScreenTest.drawStroke(whiteboard);
        JSONObject page = board.getJSONArray("pages").getJSONObject(0);
        // The drawn stroke is autosaved to the first page of the board record as one entry in
        // optQue, and requestSave then adds one stored version.
        assertTrue("autosaved", app.runUntil(h -> page.getJSONArray("optQue").size() == 1, 10000));
        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestSave();
        assertTrue(app.runUntil(h -> board.getJSONArray("vers").size() == 1, 10000));
        // The undo happens after the version was saved, so the version still holds the stroke as
        // valid; the last assert depends on this order.
        Screens.click(app, R.id.button_undo);
        assertTrue(app.runUntil(h -> whiteboard.getPage().getGraphicManager().getGraphics().get(0).isInvalidate(), 10000));

        menu(R.id.button_myblackboard);
        Dialog boards = ShadowDialog.getLatestDialog();
        // With a null tag, tagged returns the first untagged view that has a click listener, which
        // in the boards dialog is the card for adding a board.
        tagged(boards.getWindow().getDecorView(), null).performClick(); // the add card
        Pad.type(ShadowDialog.getLatestDialog(), R.id.edittext_blackboardname, "语文 & 数学");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> store.find("wbRecords", "name", "语文 & 数学").size() == 1, 10000));
        app.settle(300, 3000);
        // After the settle, the new board is expected at index 0 of the global board list, which
        // is how its card is found for deletion.
        BlackBoard added = GlobalDatas.getInstance().blackBoards.get(0);
        assertEquals("语文 & 数学", added.name);
        tagged(boards.getWindow().getDecorView(), added).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> store.find("wbRecords", "name", "语文 & 数学").isEmpty(), 10000));

        app.settle(300, 3000);
        // Once the new board is deleted, index 0 is the account's own board again; its detail
        // button opens the version history.
        tagged(boards.getWindow().getDecorView(), GlobalDatas.getInstance().blackBoards.get(0)).findViewById(R.id.button_detail).performClick();
        Dialog history = Pad.shown(BlackboardHistoryDialog.class);
        // History rows are tagged with BlackBoard.Record objects, so tagged is given that class
        // and finds the first such row once the list has loaded.
        assertTrue(app.runUntil(h -> tagged(history.getWindow().getDecorView(), BlackBoard.Record.class) != null, 10000));
        tagged(history.getWindow().getDecorView(), BlackBoard.Record.class).performClick();
        history.findViewById(R.id.button_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(Screens.toast("黑板同步成功"), 10000));
        // Loading the version saved before the undo brings the stroke back as valid.
        assertFalse("the saved stroke, not undone", whiteboard.getPage().getGraphicManager().getGraphics().get(0).isInvalidate());
    }

    @Test
    public void upgradeOfferedForANewerApkOnly() throws Exception {
        openBoard();
        Intent upgrade;
        do {
            upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!upgrade.getComponent().getClassName().equals(UpgradeService.class.getName()));
        int version = JSON.parseObject(API.DEVICEINFO).getIntValue("versionCode");
        // An apk with the device's own versionCode must not trigger an offer, so after the check
        // the login prompt is still the dialog on top.
        store.insert("apks", new JSONObject().fluentPut("version", version).fluentPut("bytes", "UEsDBA=="));
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 1);
        app.settle(1000, 4000);
        assertEquals("使用云黑板需要登录，是否现在登录？", Pad.dialogText(R.id.textview_message));
        // Only an apk one version newer leads to the update question. Each run passes a new start
        // id (1, then 2).
        store.insert("apks", new JSONObject().fluentPut("version", version + 1).fluentPut("updateInfo", "新版本").fluentPut("bytes", "UEsDBA=="));
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 2);
        assertTrue(app.runUntil(h -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "当前应用有新版本，是否更新？".equals(Pad.dialogText(R.id.textview_message)), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        // Confirming the update starts an activity whose data is a content URI. Reading its first
        // byte as 'P' shows that the cached apk bytes are served through that URI.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme()); // the installer reads the cached apk through the provider
        assertEquals('P', RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).read());
    }

    @Test
    public void roomOpenedWithAPasswordAndAnExpiredOneShowsItsQrAndStaysUnbought() {
        JSONObject user = loggedIn("13900000004");
        // Both rooms belong to the logged-in user. R1 expires an hour after now and R2 expired a
        // second before, and each room's config sets 4 points.
        long now = System.currentTimeMillis();
        for (String code : new String[]{"R1", "R2"}) { // R2 has expired: the server asks to buy it
            store.insert("wbRooms", new JSONObject().fluentPut("roomCode", code).fluentPut("roomName", "会诊" + code).fluentPut("pwd", "")
                    .fluentPut("ownerId", user.getString("id")).fluentPut("modelId", "m" + code)
                    .fluentPut("expireTime", code.equals("R1") ? now + 3600000 : now - 1000).fluentPut("hub", "h" + code)
                    .fluentPut("accessToken", "t" + code).fluentPut("roomConfig", new JSONObject().fluentPut("points", 4)));
        }
        Dialog list = Pad.roomList(app, 2);
        Pad.pickListed(list, "R2");
        // Picking the expired room leads to the buy-room QR dialog, and the server keeps the order
        // for its model unpaid.
        assertTrue(app.runUntil(h -> Pad.shown(BuyRoomQRDialog.class) != null && Pad.shown(BuyRoomQRDialog.class).isShowing(), 10000));
        assertFalse(store.first("wbOrders", "modelId", "mR2").getBooleanValue("paid"));
        Pad.shown(BuyRoomQRDialog.class).dismiss();

        Pad.pickListed(list, "R1");
        // The points value from the room's config is shown as text in the dialog for the picked
        // room.
        assertEquals("4", Pad.dialogText(R.id.textview_point)); // 方数
        Pad.openListed(list, "R1", "4321");
        Pad.inRoom(app, "R1");
        // Opening a room with a password stores that password on the room row, which started out
        // empty.
        assertEquals("4321", store.first("wbRooms", "roomCode", "R1").getString("pwd"));
    }

    @Test
    public void roomJoinedWithItsPasswordFavouritedRenamedAndRemoved() {
        // R3 is owned by another account and already has a password, so this user can only join
        // it, not open it.
        store.insert("wbRooms", new JSONObject().fluentPut("roomCode", "R3").fluentPut("roomName", "会诊R3").fluentPut("pwd", "4321")
                .fluentPut("ownerId", "owner").fluentPut("hub", "hR3").fluentPut("accessToken", "tR3"));
        loggedIn("13900000005");
        Dialog list = Pad.roomList(app, 0);
        // A wrong password is refused with a toast, and the join is then repeated with the stored
        // one.
        Pad.join(list, "R3", "0000");
        assertTrue(app.runUntil(Screens.toast("会议密码错误"), 10000));
        Pad.join(list, "R3", "4321");
        Pad.inRoom(app, "R3");

        menu(R.id.button_collectroom);
        Pad.type(Pad.shown(EditTextDialog.class), R.id.edittext_info, "会诊室");
        Pad.shown(EditTextDialog.class).findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(Screens.toast("收藏会议室成功"), 10000));
        Screens.click(app, R.id.button_exit);
        // Leaving the room goes back to the account's own board; the wait ends when the room data
        // again reports a board connection.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick(); // 退出会议, back to the account's board
        assertTrue(app.runUntil(h -> GlobalDatas.getInstance().conference.openRoomData != null
                && GlobalDatas.getInstance().conference.openRoomData.isIwbConnect(), 10000));

        // The room list is reopened so its favourites grid loads the favourite just saved.
        GridView favourites = (GridView) Pad.roomList(app, 0).findViewById(R.id.gridview_collection);
        assertEquals("会诊室", store.first("wbFavs", "roomCode", "R3").getString("alias"));
        assertEquals(1, favourites.getAdapter().getCount());
        // Each getView call builds a fresh row, so the edit and delete buttons are taken from a
        // new view every time rather than from a cached one.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.button_edit).performClick();
        Pad.type(ShadowDialog.getLatestDialog(), R.id.edittext_info, "周会");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> "周会".equals(store.first("wbFavs", "roomCode", "R3").getString("alias")), 10000));
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        // Deletion must clear both the server's favourites table and the grid adapter.
        assertTrue(app.runUntil(h -> store.table("wbFavs").isEmpty() && favourites.getAdapter().getCount() == 0, 10000));
    }

    @Test
    public void temporaryJoinWithoutAnAccountRefused() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The setup gives the wifi connection a MAC address before the board opens.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:1A:2B:3C:4D:5E"); // the pad's id, which Robolectric lacks
        openBoard();
        // Dismissing the login prompt leaves the pad without an account.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick(); // no login
        Screens.click(app, R.id.button_voip);
        Dialog temporary = Pad.shown(ConferenceAddRoomTemporaryDialog.class);
        Pad.type(temporary, R.id.edittext_number, "R1");
        Pad.type(temporary, R.id.edittext_usernick, "王老师");
        temporary.findViewById(R.id.button_joinvoiproom).performClick();
        // The temporary join is refused with the device-not-certified toast, not with a room
        // error.
        assertTrue(app.runUntil(Screens.toast("当前设备未认证，请联系认证厂家授权后使用该应用"), 10000));
    }

    @Test
    public void pagesSharedByQrWithTheirPassword() {
        loggedIn("13900000006");
        BoardScreenTest.drawStroke(whiteboard);
        menu(R.id.button_localwbmanager); // in a board's hub: straight to the password
        assertEquals("请设置查看密码", Pad.dialogText(R.id.textview_title));
        Pad.type(ShadowDialog.getLatestDialog(), R.id.edittext_password, "8888");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> Pad.shown(ShareCodeDialog.class) != null, 10000));
        JSONObject share = store.table("wbShares").get(0);
        assertEquals("8888", share.getString("pwd"));
        assertEquals(1, share.getJSONArray("files").size());
        // The share stores one file per page as base64. Bytes 1 to 3 of a PNG file spell "PNG",
        // which shows the page was stored as a PNG image.
        assertEquals("PNG", new String(java.util.Base64.getDecoder().decode(share.getJSONArray("files").getString(0)), 1, 3));
    }

    /** The first view (depth first) whose tag is this object, of this class, or, for null, untagged with a click. */
    private static View tagged(View view, Object tag) {
        Object own = view.getTag();
        // The match depends on tag: a null tag matches an untagged view with a click listener;
        // otherwise a view matches when its tag is that very object, or when the tag's class is
        // the given object (so a Class can be passed).
        if (tag == null ? own == null && view.hasOnClickListeners() : own == tag || own != null && own.getClass() == tag) {
            return view;
        }
        // The instanceof check in the loop condition skips leaf views, and the first child that
        // yields a match returns at once, so the search is depth first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void menu(int item) {
        Screens.click(app, R.id.button_mainmenu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Idling the main looper runs whatever the menu item posted, such as showing its dialog,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
