/*
 * Drives registration from start to finish. The test seeds one hospital and one department linked
 * by hospital_id, picks both from popups, fills the form and attaches a camera photo. It then
 * submits once with a wrong SMS code and once with the right one. After the wrong code the store
 * has no doctor row for the mobile. After the right one it has a row with the chosen name,
 * hospital and department, the register screen finishes, and the new account can log in.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInPopup;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.smsCode;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;

/** A doctor registers from the login screen with the SMS code, then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The mobile used for the account. The store is queried by it in the usermobile column.
     */
    private static final String MOBILE = "13900000031";

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void doctorRegistersInThePickedDepartmentOnlyWithTheRightCodeAndCanLogIn() throws Exception {
        // Started inside the test so the hospital and department rows are inserted before the
        // register screen opens.
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        JSONObject hospital = server.store.insert("hospital", new JSONObject().fluentPut("hosname", "泰安城西医院"));
        // The department points at the hospital through the id the store generated for it.
        server.store.insert("sect", new JSONObject().fluentPut("hospital_id", hospital.get("id")).fluentPut("sectname", "泰安心内科"));

        AppRunner app = loginScreen();
        click(app, R.id.btn_register);
        assertTrue(app.runUntil(AppRunner.on(RegisterActivity.class), 5000));
        // Gives the screen time to finish its first loads before the hospital popup is opened.
        app.settle(200, 3000);
        click(app, R.id.select_hos);
        pickInPopup("泰安城西医院");
        // Picking the hospital fills the department field with its one department. The department
        // popup is still opened and the same entry picked.
        assertTrue(app.runUntil(shows(R.id.seckName, "泰安心内科"), 5000));
        click(app, R.id.select_seck);
        pickInPopup("泰安心内科");

        type(app, R.id.input_phone, MOBILE);
        click(app, R.id.button_sendCode);
        String code = smsCode(app, server.store, MOBILE);
        type(app, R.id.name, "王敏");
        type(app, R.id.et_position, "主治医师");
        type(app, R.id.input_password, "abc123");
        type(app, R.id.input_confirmPW, "abc123");
        // a photo from the camera
        Activity register = app.current();
        click(app, R.id.selectImage);
        clickText(app, "拍照");
        Intent camera = shadowOf(register).getNextStartedActivityForResult().intent;
        // A blank 800x600 bitmap passed as the camera's data extra.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // A code certain to differ from the sent one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(app, R.id.input_authcode, code.equals("000000") ? "111111" : "000000");
        click(app, R.id.button_register);
        assertTrue(app.runUntil(toast("验证码错误"), 3000));
        // Extra settle time, so a late write from the refused submit would show up in the store
        // before the null check.
        app.settle(300, 2000);
        assertNull(server.store.first("doctor", "usermobile", MOBILE));

        type(app, R.id.input_authcode, code);
        click(app, R.id.button_register);
        assertTrue(app.runUntil(toast("注册成功"), 10000));
        JSONObject doctor = server.store.first("doctor", "usermobile", MOBILE);
        assertEquals("王敏", doctor.getString("name"));
        assertEquals("泰安城西医院", doctor.getString("hosname"));
        assertEquals("泰安心内科", doctor.getString("sectname"));
        assertTrue(register.isFinishing());

        // A fresh login screen to show the new account works with its password.
        AppRunner again = loginScreen();
        logIn(again, MOBILE, "abc123");
    }
}
