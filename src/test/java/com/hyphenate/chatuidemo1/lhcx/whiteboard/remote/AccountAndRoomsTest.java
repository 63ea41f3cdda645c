package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.DemoApplicationTest;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.Screens;
import com.hyphenate.chatuidemo1.lhcx.common.apkupgrade.UpgradeService;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.BlackboardHistoryDialog;
import com.hyphenate.chatuidemo1.lhcx.media.ws.BusinessWSProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoginRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.screen.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BlackboardHandlers;
import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

/** W4-W6, W8, W9: a pad behind the splash, in remote.MainActivity, with an account, boards and rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class AccountAndRoomsTest {
    private Store store;
    private AppRunner app;
    private FWhiteboard whiteboard;
    private FPageManager localPages;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        BlackboardHandlers.install(server);
        MediaHubHandlers.install(server);
        store = server.store;
        DemoApplicationTest.restartWithLocalWhiteboardServer();
    }

    /** The splash (which reads the device) with its permissions granted, then the board. */
    private void openBoard() {
        AppRunner splash = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        String[] asked = shadowOf(splash.current()).getLastRequestedPermission().requestedPermissions;
        splash.current().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        whiteboard = (FWhiteboard) app.current().findViewById(R.id.whiteboard_view);
        localPages = whiteboard.getPageManager();
    }

    /** Registers through the login dialog (a wrong code first), which it returns. */
    private Dialog register(String mobile, String nickname) {
        assertEquals("使用云黑板需要登录，是否现在登录？", dialogText(R.id.textview_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.button_2register).performClick();
        type(login, R.id.edittext_registername, mobile);
        login.findViewById(R.id.button_sendcheckcode).performClick();
        assertTrue(app.runUntil(h -> store.first("wbCodes", "mobile", mobile) != null, 10000));
        String code = store.first("wbCodes", "mobile", mobile).getString("code");
        type(login, R.id.edittext_registerpwd, "pw1234");
        type(login, R.id.edittext_registernickname, nickname);
        type(login, R.id.edittext_checkcode, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.button_register).performClick();
        assertTrue(app.runUntil(Screens.toast("验证码错误"), 10000));
        type(login, R.id.edittext_checkcode, code);
        login.findViewById(R.id.button_register).performClick();
        assertTrue(app.runUntil(Screens.toast("用户注册成功，请登录"), 10000));
        return login;
    }

    private void logIn(Dialog login, String mobile, String password) {
        type(login, R.id.edittext_loginname, mobile);
        type(login, R.id.edittext_loginpassword, password);
        login.findViewById(R.id.button_login).performClick();
    }

    /** Runs until the hub sent the board: the remote pages replace the local ones. */
    private void boardJoined() {
        assertTrue(app.runUntil(h -> whiteboard.getPageManager() != localPages, 10000));
        app.settle(300, 3000);
    }

    @Test
    public void registerLogInOpensTheLastBoardAndNicknameChanges() {
        openBoard();
        Dialog login = register("13900000001", "张老师");
        logIn(login, "13900000001", "wrong");
        assertTrue(app.runUntil(Screens.toast("手机号或密码错误"), 10000));
        logIn(login, "13900000001", "pw1234");
        boardJoined();
        JSONObject user = store.first("wbUsers", "mobile", "13900000001");
        JSONObject board = store.first("wbRecords", "memberId", user.getString("id"));
        assertTrue(board.getBooleanValue("lastUse"));
        assertEquals("我的黑板", GlobalDatas.getInstance().conference.openRoomData.wbName);

        menu(R.id.button_usercenter);
        Dialog centre = ShadowDialog.getLatestDialog();
        centre.findViewById(R.id.button_modifynick).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.edittext_info, "李老师");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> "李老师".equals(user.getString("nickname")), 10000));

        // the same account logged in elsewhere: this pad's session ends
        UserInfo other = (UserInfo) new LoginRequest("13900000001", "pw1234").syncRequest().data;
        new BusinessWSProxy(app.current()).connect(API.WS_HOST + "?ut=" + other.token + "&platform=p");
        assertTrue(app.runUntil(h -> ShadowDialog.getLatestDialog().isShowing()
                && "重复的设备登陆会议，该设备将退出，若要继续会议请重新进入应用".equals(dialogText(R.id.textview_message)), 10000));
    }

    /** A stored account with one board, logged in on the pad, its board open. */
    private JSONObject loggedIn(String mobile) {
        JSONObject user = store.insert("wbUsers", new JSONObject().fluentPut("mobile", mobile).fluentPut("pwd", "pw1234")
                .fluentPut("nickname", "王老师"));
        store.insert("wbRecords", new JSONObject().fluentPut("memberId", user.getString("id")).fluentPut("name", "数学课")
                .fluentPut("useTime", 1L).fluentPut("vers", new JSONArray())
                .fluentPut("pages", JSON.parseArray("[{index:0,optIndex:-1,graphics:[],optQue:[]}]")));
        openBoard();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        logIn(ShadowDialog.getLatestDialog(), mobile, "pw1234");
        boardJoined();
        return user;
    }

    @Test
    public void boardsDrawnKeptNewDeletedAndAVersionLoaded() {
        JSONObject board = store.first("wbRecords", "memberId", loggedIn("13900000002").getString("id"));
        BoardScreenTest.drawStroke(whiteboard);
        JSONObject page = board.getJSONArray("pages").getJSONObject(0);
        assertTrue("autosaved", app.runUntil(h -> page.getJSONArray("optQue").size() == 1, 10000));
        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestSave();
        assertTrue(app.runUntil(h -> board.getJSONArray("vers").size() == 1, 10000));
        Screens.click(app, R.id.button_undo);
        assertTrue(app.runUntil(h -> whiteboard.getPage().getGraphicManager().getGraphics().get(0).isInvalidate(), 10000));

        menu(R.id.button_myblackboard);
        Dialog boards = ShadowDialog.getLatestDialog();
        tagged(boards.getWindow().getDecorView(), null).performClick(); // the add card
        type(ShadowDialog.getLatestDialog(), R.id.edittext_blackboardname, "语文课");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> store.find("wbRecords", "name", "语文课").size() == 1, 10000));
        app.settle(300, 3000);
        BlackBoard added = GlobalDatas.getInstance().blackBoards.get(0);
        assertEquals("语文课", added.name);
        tagged(boards.getWindow().getDecorView(), added).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(h -> store.find("wbRecords", "name", "语文课").isEmpty(), 10000));

        app.settle(300, 3000);
        tagged(boards.getWindow().getDecorView(), GlobalDatas.getInstance().blackBoards.get(0)).findViewById(R.id.button_detail).performClick();
        Dialog history = shown(BlackboardHistoryDialog.class);
        assertTrue(app.runUntil(h -> tagged(history.getWindow().getDecorView(), BlackBoard.Record.class) != null, 10000));
        tagged(history.getWindow().getDecorView(), BlackBoard.Record.class).performClick();
        history.findViewById(R.id.button_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(Screens.toast("黑板同步成功"), 10000));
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
        store.insert("apks", new JSONObject().fluentPut("version", version).fluentPut("bytes", "UEsDBA=="));
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 1);
        app.settle(1000, 4000);
        assertEquals("使用云黑板需要登录，是否现在登录？", dialogText(R.id.textview_message));
        store.insert("apks", new JSONObject().fluentPut("version", version + 1).fluentPut("updateInfo", "新版本").fluentPut("bytes", "UEsDBA=="));
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 2);
        assertTrue(app.runUntil(h -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "当前应用有新版本，是否更新？".equals(dialogText(R.id.textview_message)), 10000));
    }

    /** The last shown dialog of this class. */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    /** The first view (depth first) whose tag is this object, of this class, or, for null, untagged with a click. */
    private static View tagged(View view, Object tag) {
        Object own = view.getTag();
        if (tag == null ? own == null && view.hasOnClickListeners() : own == tag || own != null && own.getClass() == tag) {
            return view;
        }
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
