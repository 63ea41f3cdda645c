package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceRoomListDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.screen.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** A pad (sw600dp-land) in remote.MainActivity behind the splash, and the steps of its account and rooms. */
final class Pad {
    private Pad() {
    }

    /** Closes the room of a test before (its screen's handlers stay on the shared connection), then the splash with its permissions granted, then the board. */
    static AppRunner open() {
        if (GlobalDatas.getInstance().conference.wsProxy != null) {
            GlobalDatas.getInstance().conference.wsProxy.release();
            GlobalDatas.getInstance().conference.wsProxy.disconnect();
        }
        GlobalDatas.getInstance().release();
        AppRunner splash = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        String[] asked = shadowOf(splash.current()).getLastRequestedPermission().requestedPermissions;
        splash.current().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A stored account with one board, logged in at the pad's prompt; runs until its board is open. */
    static JSONObject logIn(AppRunner app, Store store, String mobile) {
        JSONObject user = store.insert("wbUsers", new JSONObject().fluentPut("mobile", mobile).fluentPut("pwd", "pw1234")
                .fluentPut("nickname", "王老师"));
        store.insert("wbRecords", new JSONObject().fluentPut("memberId", user.getString("id")).fluentPut("name", "数学课")
                .fluentPut("useTime", 1L).fluentPut("vers", new JSONArray())
                .fluentPut("pages", JSON.parseArray("[{index:0,optIndex:-1,graphics:[],optQue:[]}]")));
        FPageManager local = whiteboard(app).getPageManager();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        logIn(ShadowDialog.getLatestDialog(), mobile, "pw1234");
        joined(app, local);
        return user;
    }

    /** Logs in through the login dialog. */
    static void logIn(Dialog login, String mobile, String password) {
        type(login, R.id.edittext_loginname, mobile);
        type(login, R.id.edittext_loginpassword, password);
        login.findViewById(R.id.button_login).performClick();
    }

    /** Runs until the hub sent its board: its pages replace these. */
    static void joined(AppRunner app, FPageManager before) {
        assertTrue(app.runUntil(h -> whiteboard(app).getPageManager() != before, 10000));
        app.settle(300, 3000);
    }

    /** Runs until the pad is on the hub of the room of this code, then lets the hub's board arrive. */
    static void inRoom(AppRunner app, String code) {
        assertTrue(app.runUntil(h -> GlobalDatas.getInstance().conference.openRoomData != null
                && code.equals(GlobalDatas.getInstance().conference.openRoomData.roomCode)
                && GlobalDatas.getInstance().conference.wsProxy.isConnect(), 10000));
        app.settle(300, 3000);
    }

    /** The room list (button_voip), once it holds the account's rooms. */
    static Dialog roomList(AppRunner app, int rooms) {
        app.current().findViewById(R.id.button_voip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = shown(ConferenceRoomListDialog.class);
        Gallery listed = (Gallery) list.findViewById(R.id.horizontallistview_roomlist);
        assertTrue(app.runUntil(h -> listed.getAdapter() != null && listed.getAdapter().getCount() == rooms, 10000));
        app.settle(1000, 5000); // a new list loads its rooms and favourites once, 500 ms after it is made
        return list;
    }

    /** Clicks the listed room of this code. */
    static void pickListed(Dialog list, String code) {
        Gallery listed = (Gallery) list.findViewById(R.id.horizontallistview_roomlist);
        for (int i = 0; i < listed.getAdapter().getCount(); i++) {
            if (code.equals(((PrivateRoomData) listed.getAdapter().getItem(i)).roomCode)) {
                listed.performItemClick(null, i, 0);
            }
        }
    }

    /** Clicks the listed room of this code and enters it with this password. */
    static void openListed(Dialog list, String code, String password) {
        pickListed(list, code);
        Dialog detail = ShadowDialog.getLatestDialog();
        type(detail, R.id.edittext_password, password);
        detail.findViewById(R.id.button_enterroom).performClick();
    }

    /** Joins the room of this number by the list's join form. */
    static void join(Dialog list, String code, String password) {
        list.findViewById(R.id.button_join2room).performClick();
        type(list, R.id.edittext_number, code);
        type(list, R.id.edittext_password, password);
        list.findViewById(R.id.button_joinvoiproom).performClick();
    }

    static FWhiteboard whiteboard(AppRunner app) {
        return (FWhiteboard) app.current().findViewById(R.id.whiteboard_view);
    }

    /** The last shown dialog of this class. */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The text of this view in the dialog shown last, once the main looper ran. */
    static String dialogText(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
