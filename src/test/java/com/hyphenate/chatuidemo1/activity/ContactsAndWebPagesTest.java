/*
 * Covers two flows against a stub server with only the doctor handlers: chat contacts on the
 * contacts tab, which opens only after a password login, and the ultrasound college web page. That
 * page keeps its links inside the WebView, and the back key walks its history before closing it.
 * Doctors are seeded through Screens.doctor into the server's store, and the chat client is logged
 * out after each test.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInList;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.ui.ChatActivity;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** The 通讯录 tab's chat contacts; the home tiles' web pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndWebPagesTest {
    /**
     * The server's Store, set before each test and used to seed doctors.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void aScannedContactIsListedOnTheContactsTabAndItsChatOpensAfterAPasswordLoginOnly() throws Exception {
        // Sets up the direct phone-number login: a cleared UserUtil.password, READ_PHONE_STATE
        // granted and a line number on the shadow phone.
        UserUtil.password = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13900000233");
        AppRunner direct = loginScreen();
        click(direct, R.id.btn_directlogin);
        assertTrue(direct.runUntil(AppRunner.on(Main2Activity.class), 10000));
        click(direct, R.id.rl_txl);
        // After the direct login the contacts tab only shows the toast asking for an
        // account-and-password login; the chat client is then logged out before the password
        // login.
        assertTrue(direct.runUntil(toast("请用账号密码登录"), 3000));
        EMClient.getInstance().logout(true);

        doctor(store, "13900000231", "abc123", "济南医生");
        AppRunner app = loginScreen();
        logIn(app, "13900000231", "abc123");
        // Adds the contact through the chat SDK while logged in, so the contacts tab must list its
        // mobile.
        EMClient.getInstance().contactManager().addContact("13900000232", "");
        click(app, R.id.rl_txl);
        ListView contacts = (ListView) app.current().findViewById(R.id.lv_items);
        assertTrue(app.runUntil(a -> rowTexts(contacts).contains("13900000232"), 5000));
        pickInList(app, R.id.lv_items, "13900000232");
        assertTrue(app.runUntil(AppRunner.on(ChatActivity.class), 5000));
        // The chat screen shows the contact's mobile and the text for an empty history.
        assertTrue(app.visibleTexts().containsAll(asList("13900000232", "暂无聊天记录")));
    }

    @Test
    public void ultrasoundCollegeLoadsItsPageAndLinksInsideItWhichBackReturnsFrom() {
        doctor(store, "13900000241", "abc123", "泰州医生");
        AppRunner app = loginScreen();
        logIn(app, "13900000241", "abc123");
        click(app, R.id.bc_teacher);
        assertTrue(app.runUntil(AppRunner.on(BTeacherActivity.class), 5000));
        assertEquals("超声学院", text(app, R.id.title_name));
        Activity page = app.current();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        String url = "https://wx.vzan.com/live/livedetail-437658240?ver=f1f9f041a295425a911dc987eea1194e";
        // The page must have loaded this exact address when the activity started.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView fetches nothing and keeps no history: record the pages as loaded
        shadowOf(web).pushEntryToHistory(url);
        // The client returns true and loads the link into the same WebView itself, seen as the
        // shadow's last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.vzan.com/live/page2"));
        assertEquals("https://wx.vzan.com/live/page2", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://wx.vzan.com/live/page2");

        // The first back goes to the previous page in history and leaves the activity open; the
        // second, with no earlier page left, finishes it.
        back(page);
        assertEquals(url, web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    /**
     * Sends a back key down and up straight to the activity, so its own key handling decides
     * between going back in the WebView and finishing.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
