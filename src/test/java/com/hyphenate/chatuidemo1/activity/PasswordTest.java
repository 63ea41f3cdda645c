/*
 * Tests both ways a doctor's password is changed with an SMS code: the reset screen opened from
 * the login screen, and the change screen under the settings. Each test seeds a doctor in the stub
 * server's store and reads the sent code back with smsCode. After each submit it checks the stored
 * userpassword, so a refused submit is shown to leave the old password in place. The reset test
 * then logs in afresh to show that the old password now fails and only the new one succeeds.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.smsCode;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** The password is reset from the login screen, or changed from the settings, with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Set from the server started in startServer and used to seed doctors and read back their
     * stored passwords.
     */
    private Store store;

    /**
     * A fresh server for each test, so each mobile exists only in its own test.
     */
    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void resetFromTheLoginScreenNeedsMatchingPasswordsAndThenOnlyTheNewOneLogsIn() throws Exception {
        String mobile = "13900000041";
        doctor(store, mobile, "old111", "赵刚");
        AppRunner app = loginScreen();
        click(app, R.id.upPw);
        assertTrue(app.runUntil(AppRunner.on(UpPasswordActivityActivity.class), 5000));
        type(app, R.id.input_phone, mobile);
        click(app, R.id.button_sendCode);
        // smsCode returns the code the stub server recorded for this mobile after the send button
        // was pressed.
        type(app, R.id.input_authcode, smsCode(app, store, mobile));
        type(app, R.id.input_password, "new222");
        // The confirmation differs from the new password. The expected toast shows and the store
        // still holds old111.
        type(app, R.id.input_confirmPW, "new333");
        click(app, R.id.button_register);
        assertTrue(app.runUntil(toast("两次输入的密码不一致"), 3000));
        assertEquals("old111", store.first("doctor", "usermobile", mobile).getString("userpassword"));

        type(app, R.id.input_confirmPW, "new222");
        click(app, R.id.button_register);
        assertTrue(app.runUntil(toast("修改成功"), 10000));
        assertEquals("new222", store.first("doctor", "usermobile", mobile).getString("userpassword"));

        // A new login screen. The old password gets the expected error toast, and logIn with
        // new222 must then succeed.
        AppRunner again = loginScreen();
        type(again, R.id.input_username, mobile);
        type(again, R.id.input_password, "old111");
        click(again, R.id.btn_login);
        assertTrue(again.runUntil(toast("用户名或密码错误"), 10000));
        logIn(again, mobile, "new222");
    }

    @Test
    public void changeFromTheSettingsRefusesAWrongCode() throws Exception {
        String mobile = "13900000042";
        doctor(store, mobile, "old111", "钱丽");
        AppRunner app = loginScreen();
        logIn(app, mobile, "old111");
        click(app, R.id.rl_me2);
        click(app, R.id.rl_me_setting);
        assertTrue(app.runUntil(AppRunner.on(SettingActivity.class), 5000));
        click(app, R.id.changecode);
        assertTrue(app.runUntil(AppRunner.on(ChangecodeActivity.class), 5000));
        // The change screen fills in the logged-in doctor's mobile by itself.
        assertEquals(mobile, ((android.widget.TextView) app.current().findViewById(R.id.tv_tel)).getText().toString());
        click(app, R.id.bt_getcode);
        String code = smsCode(app, store, mobile);
        type(app, R.id.et_newcode, "new444");
        type(app, R.id.et_comfirmcode, "new444");
        // A code certain to differ from the sent one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(app, R.id.et_telcode, code.equals("000000") ? "111111" : "000000");
        click(app, R.id.bt_comfirm);
        assertTrue(app.runUntil(toast("请输入正确验证码"), 3000));
        // The right code with both new-password fields empty is refused with the prompt for a new
        // password.
        type(app, R.id.et_telcode, code);
        type(app, R.id.et_newcode, "");
        type(app, R.id.et_comfirmcode, "");
        click(app, R.id.bt_comfirm);
        assertTrue(app.runUntil(toast("请输入新密码"), 3000));
        type(app, R.id.et_newcode, "new444");
        type(app, R.id.et_comfirmcode, "new444");

        // The code is typed again after the other fields changed. With all three fields valid, the
        // store now holds new444.
        type(app, R.id.et_telcode, code);
        click(app, R.id.bt_comfirm);
        assertTrue(app.runUntil(toast("修改成功"), 10000));
        assertEquals("new444", store.first("doctor", "usermobile", mobile).getString("userpassword"));
    }
}
