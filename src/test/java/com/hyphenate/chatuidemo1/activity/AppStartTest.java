/*
 * Drives the app through Robolectric from its launcher intent against a stub server, covering the
 * start-up path with and without a saved account and the login screen's outcomes. Before each test
 * the server starts with the doctor handlers and is seeded with one doctor, a hospital and three
 * family rows, but only when no doctor with MOBILE is stored yet. After each test the chat client
 * is logged out. Tests go through the shared helpers loginScreen, login, shows and toast, and most
 * checks poll with AppRunner.runUntil up to a limit in milliseconds instead of asserting at once.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.chatuidemo1.view.RedLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.DoctorHandlers;
import stubserver.StubServer;

/** The app from its launcher, with and without a saved account, and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Mobile and password of the seeded doctor; the saved-account test and every login through the
     * form use this pair.
     */
    private static final String MOBILE = "13900000009";
    private static final String PASSWORD = "abc123";

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        // The lookup by usermobile keeps the seed to a single doctor, hospital and set of family
        // rows even if the store already holds them.
        if (server.store.first("doctor", "usermobile", MOBILE) == null) {
            JSONObject doctor = new JSONObject();
            doctor.put("usermobile", MOBILE);
            doctor.put("userpassword", PASSWORD);
            doctor.put("name", "李春华");
            doctor.put("hosId", 3);
            doctor.put("hosname", "城东医院");
            doctor.put("sectId", 5);
            doctor.put("sectname", "超声科");
            doctor.put("usertype", 1);
            server.store.insert("doctor", doctor);
            JSONObject hospital = new JSONObject();
            hospital.put("hosname", "江北妇幼保健院");
            server.store.insert("hospital", hospital);
            // two families applying to this doctor and one already bound
            for (String type : new String[]{"0", "1", "0"}) {
                JSONObject family = new JSONObject();
                // Reads the id from the doctor object after store.insert, so it relies on the
                // insert having set id; fastjson's getIntValue would give 0 if it were missing,
                // and the family rows would point at no doctor.
                family.put("docterid", doctor.getIntValue("id"));
                family.put("qqname", "患者" + type);
                // Type "0" is used twice and "1" once: the home tab's count of applying families
                // expects 2, and the families tab expects the row named with suffix 1.
                family.put("type", type);
                server.store.insert("bangdocter", family);
            }
        }
        // Clears the app's static current user so a test does not start with a user left by an
        // earlier test in the same JVM.
        DemoApplication.currentUser = null;
    }

    @After
    public void signOut() {
        // Several tests log in through the chat client, so signing out here lets the next test's
        // launch start without a session.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void savedAccountLogsInByItselfAndOpensTheMainScreen() {
        // Saves mobile, password and the "Y" flag before launch; with this saved state the
        // launcher is expected to skip the login screen and reach Main2Activity within 10 s.
        DBHelper.getInstance().saveLoginInfo(MOBILE, PASSWORD, "Y");
        AppRunner app = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(app.runUntil(AppRunner.on(Main2Activity.class), 10000));
        // the home tab counts the families still applying
        assertTrue(app.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                RedLabel label = find(app.current().getWindow().getDecorView(), RedLabel.class);
                return label != null && label.isShown() && "2".equals(label.getText().toString());
            }
        }, 5000));
    }

    @Test
    public void withoutSavedAccountTheLoginScreenOpens() {
        // With no saved login the launcher must fall back to LoginActivity.
        DBHelper.getInstance().clearLoginInfo();
        AppRunner app = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(app.runUntil(AppRunner.on(LoginActivity.class), 10000));
    }

    @Test
    public void rightPasswordOpensTheMainScreenWithTheDoctorOnTheMeTab() {
        AppRunner app = loginScreen();
        login(app, MOBILE, PASSWORD);
        assertTrue(app.runUntil(AppRunner.on(Main2Activity.class), 10000));
        // The first two tiles only answer with toasts: the first is checked by prefix, the second
        // by exact text, and only the latest toast is read after each click.
        app.current().findViewById(R.id.ll_sb).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抱歉，该功能APP暂时未开通"));
        app.current().findViewById(R.id.ll_offLinCall).performClick();
        assertEquals("开发中", ShadowToast.getTextOfLatestToast());
        // Opening the rl_me2 tab and settling gives the profile time to load before tv_me_name is
        // compared with the seeded doctor's name.
        app.current().findViewById(R.id.rl_me2).performClick();
        app.settle(200, 2000);
        assertEquals("李春华", ((TextView) app.current().findViewById(R.id.tv_me_name)).getText().toString());
    }

    @Test
    public void theTabsShowTheBoundFamiliesAndTheHospitals() {
        AppRunner app = loginScreen();
        login(app, MOBILE, PASSWORD);
        assertTrue(app.runUntil(AppRunner.on(Main2Activity.class), 10000));
        // The rl_findDt2 tab is expected to list the bound family (type "1"), and rl_askDt2 the
        // seeded hospital, each polled for up to 5 s.
        app.current().findViewById(R.id.rl_findDt2).performClick();
        assertTrue(app.runUntil(shows("患者1"), 5000));
        app.current().findViewById(R.id.rl_askDt2).performClick();
        assertTrue(app.runUntil(shows("江北妇幼保健院"), 5000));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() {
        AppRunner app = loginScreen();
        login(app, MOBILE, "wrong1");
        // Waits for the exact error toast, then checks the app did not leave LoginActivity.
        assertTrue(app.runUntil(toast("用户名或密码错误"), 10000));
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void emptyMobileStaysOnTheLoginScreen() {
        AppRunner app = loginScreen();
        login(app, "", PASSWORD);
        // An empty mobile is expected to be rejected on the device side, so the test settles and
        // reads the latest toast instead of polling for it.
        app.settle(300, 3000);
        assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void directLoginByThePhonesNumberOpensTheMainScreenWherePasswordFeaturesSaySo() {
        // Clears UserUtil.password and gives the shadow phone READ_PHONE_STATE and a line number
        // before the login screen opens, so the screen can show that number in directPhone.
        UserUtil.password = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13912345678");
        AppRunner app = loginScreen();
        assertEquals("13912345678", ((TextView) app.current().findViewById(R.id.directPhone)).getText().toString());
        app.current().findViewById(R.id.btn_directlogin).performClick();
        assertTrue(app.runUntil(AppRunner.on(Main2Activity.class), 10000));
        // After the direct login, with UserUtil.password cleared, the doctor_family tile only
        // shows a toast asking for an account-and-password login.
        app.current().findViewById(R.id.doctor_family).performClick();
        assertEquals("请用账号密码登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears any saved login, launches and waits up to 10 s for LoginActivity; each test that
     * needs the login form starts from here.
     */
    private static AppRunner loginScreen() {
        DBHelper.getInstance().clearLoginInfo();
        AppRunner app = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(app.runUntil(AppRunner.on(LoginActivity.class), 10000));
        return app;
    }

    /**
     * Fills both fields and clicks login without waiting; each caller polls for its own outcome.
     */
    private static void login(AppRunner app, String mobile, String password) {
        ((EditText) app.current().findViewById(R.id.input_username)).setText(mobile);
        ((EditText) app.current().findViewById(R.id.input_password)).setText(password);
        app.current().findViewById(R.id.btn_login).performClick();
    }

    /**
     * Holds once text is among AppRunner.visibleTexts(), matched as a whole entry by contains.
     */
    private static AppRunner.Condition shows(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return app.visibleTexts().contains(text);
            }
        };
    }

    /**
     * Compares only the most recent toast, so an expected toast that has been followed by another
     * no longer matches.
     */
    private static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
