/*
 * Exercises the settings screen from the Me tab: feedback with and without text, the agreement and
 * contact pages, clearing the cache, and logging out. Feedback is checked both by its toast and by
 * the row the stub server stores. The login info saved in DBHelper is read after the cache clear
 * and again after logout. Finally a fresh launch must stay on the login screen, and a doctor
 * seeded only then must log in at the first try.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** Feedback, the agreement and contact pages, clearing the cache, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void settingsSendFeedbackAndClearTheCacheAndLogoutTurnsAutoLoginOff() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        // Final so the wait lambda for the feedback row can read it.
        final Store store = server.store;
        doctor(store, "13900000071", "abc123", "周洁");
        AppRunner app = loginScreen();
        logIn(app, "13900000071", "abc123");
        Activity main = app.current();
        click(app, R.id.rl_me2);
        click(app, R.id.rl_me_setting);
        assertTrue(app.runUntil(AppRunner.on(SettingActivity.class), 5000));
        Activity settings = app.current();

        click(app, R.id.feedback);
        // Confirming the feedback dialog with nothing typed must give the empty-feedback toast.
        clickText(app, "确定");
        assertTrue(app.runUntil(toast("您未填写反馈信息"), 3000));
        click(app, R.id.feedback);
        ((EditText) settings.getWindow().getDecorView().findViewById(R.id.feedbackcontent)).setText("希望增加夜间模式");
        clickText(app, "确定");
        assertTrue(app.runUntil(toast("感谢您的意见与建议"), 3000));
        // The feedback row is written later, so the test waits until the store holds it.
        assertTrue(app.runUntil(a -> store.first("feedback", "feedbacktext", "希望增加夜间模式") != null, 5000));

        click(app, R.id.agreement);
        assertTrue(app.runUntil(AppRunner.on(AgreementActivity.class), 5000));
        assertTrue(app.visibleTexts().contains("用户协议"));
        // Clicked on the settings activity directly, because the agreement screen is now on top.
        settings.findViewById(R.id.contacts).performClick();
        assertTrue(app.runUntil(AppRunner.on(ContactActivity.class), 5000));
        assertTrue(app.visibleTexts().contains("联系客服"));

        settings.findViewById(R.id.cleanning).performClick();
        clickText(settings, "是");
        // After the cache is cleared, the saved login mobile reads back as
        // ValueHelper.DEFAULT_STRING.
        assertEquals(ValueHelper.DEFAULT_STRING, DBHelper.getInstance().getLoginInfo().getString("mobile"));

        // The logout button is on the main screen. Confirming the dialog must lead back to the
        // login screen.
        main.findViewById(R.id.me_out).performClick();
        clickText(main, "确定");
        assertTrue(app.runUntil(AppRunner.on(LoginActivity.class), 5000));
        // Logout saves this doctor's mobile again but sets isLoginLastTime to N.
        JSONObject saved = DBHelper.getInstance().getLoginInfo();
        assertEquals("13900000071", saved.getString("mobile"));
        assertEquals("N", saved.getString("isLoginLastTime"));
        // the next start stops at the login screen, where another doctor logs in at the first try
        AppRunner restart = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(restart.runUntil(AppRunner.on(LoginActivity.class), 10000));
        restart.settle(300, 3000);
        assertTrue(restart.current() instanceof LoginActivity);
        // Seeded only now, so logging in with it shows the restarted app reaches the same store.
        doctor(store, "13900000072", "abc123", "郑涛");
        logIn(restart, "13900000072", "abc123");
    }
}
