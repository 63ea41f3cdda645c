/*
 * Runs the hospital-registration flow end to end against a stub server. The login screen opens
 * registration, which opens the hospital form. A department is picked from a popup, a name and
 * description are typed, and the submit is checked in the UI (the toast, the form finishing) and
 * in the server's store. A second form, opened from the same registration screen, then submits the
 * same name; it must be refused, and the store must still hold one such hospital.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInPopup;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;

/** A hospital is registered once, from the registration screen, under a picked department. */
@RunWith(RobolectricTestRunner.class)
public class CreateHosActivityTest {

    @Test
    public void hospitalIsRegisteredOnceUnderThePickedDepartment() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        // The department exists before any hospital, with hospital_id 0, so the form's popup can
        // offer it. After the submit, a department of that name is expected under the new
        // hospital's id.
        server.store.insert("sect", new JSONObject().fluentPut("hospital_id", 0).fluentPut("sectname", "临沂儿科"));

        AppRunner app = loginScreen();
        click(app, R.id.btn_register);
        assertTrue(app.runUntil(AppRunner.on(RegisterActivity.class), 5000));
        Activity register = app.current();
        click(app, R.id.create_hos);
        assertTrue(app.runUntil(AppRunner.on(CreateHosActivity.class), 5000));
        CreateHosActivity form = (CreateHosActivity) app.current();
        // Gives the form time to load its departments before the picker is opened.
        app.settle(200, 3000);
        click(app, R.id.select_seck);
        pickInPopup("临沂儿科");
        assertEquals("临沂儿科", text(app, R.id.seckName));
        type(app, R.id.input_hos, "临沂第一医院");
        type(app, R.id.et_message, "三甲");
        click(app, R.id.button_send);
        // The success toast alone is not enough: the form must also be finishing, and the store
        // must hold the hospital with the typed description.
        assertTrue(app.runUntil(toast("新增成功"), 10000));
        assertTrue(form.isFinishing());
        JSONObject hospital = server.store.first("hospital", "hosname", "临沂第一医院");
        assertEquals("三甲", hospital.getString("hosdesc"));
        assertEquals("临沂儿科", server.store.first("sect", "hospital_id", hospital.get("id")).getString("sectname"));

        // Reopens the form through the kept registration screen. The wait below then needs a form
        // instance other than form, because the finished first form is still referenced.
        register.findViewById(R.id.create_hos).performClick();
        assertTrue(app.runUntil(a -> a.current() instanceof CreateHosActivity && a.current() != form, 5000));
        type(app, R.id.input_hos, "临沂第一医院");
        click(app, R.id.button_send);
        assertTrue(app.runUntil(toast("此医院已存在"), 10000));
        // Unlike the accepted first submit, a refused duplicate leaves the form open.
        assertFalse(app.current().isFinishing());
        assertEquals(1, server.store.find("hospital", "hosname", "临沂第一医院").size());
    }
}
