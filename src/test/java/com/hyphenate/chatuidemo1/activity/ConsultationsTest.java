package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountHandlers;
import stubserver.ConsultationHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** J16-J18: consultations, remote clinics and ward rounds from the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationsTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        ConsultationHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void consultationsReceivedLaunchedAndRegisteredShowTheirDetails() {
        int me = doctor(store, "13900000161", "abc123", "J16医生").fluentPut("hosId", 1601).getIntValue("id");
        store.insert("patient", row("id", 1661, "hospitalid", 1602, "name", "J16患者", "sex", "1", "age", 40));
        store.insert("ultrasonicRecord", row("type", "1", "doctorid", me, "launchdoctorid", 99, "callingid", 1602,
                "callingname", "J16西院", "wasid", 1601, "wasname", "J16东院", "patientid", 1661, "patientname", "J16患者",
                "calltime", "2020-06-01 10:00", "check", "腹部彩超", "note", "J16加急"));
        store.insert("ultrasonicRecord", row("type", "1", "doctorid", 99, "launchdoctorid", me, "callingid", 1601,
                "callingname", "J16东院", "wasid", 1603, "wasname", "J16南院", "patientid", 1669, "patientname", "J16无档"));
        store.insert("ultrasonicRecord", row("type", "0", "wasid", 1601, "callingname", "J16北院", "patientname", "J16挂号"));
        store.insert("ultrasonicRecord", row("type", "0", "wasid", 1602, "callingname", "J16北院", "patientname", "J16别院"));
        AppRunner app = loginScreen();
        logIn(app, "13900000161", "abc123");

        click(app, R.id.doctor_call);
        assertTrue(app.runUntil(AppRunner.on(ForConsultationActivity.class), 5000));
        Activity list = app.current();
        assertTrue(app.runUntil(a -> rows(list, R.id.list_for).equals(listOf("患者： J16患者 医院： J16西院 2020-06-01 10:00 查看")), 10000));
        openRow(list, R.id.list_for, 0);
        assertTrue(app.runUntil(AppRunner.on(ForConsultationInfoMessageActivity.class), 5000));
        Activity detail = app.current();
        assertEquals("我收到的会诊", text(app, R.id.title_name));
        assertEquals("J16患者 2020-06-01 10:00 腹部彩超 J16西院 J16加急", text(app, R.id.f_name) + " " + text(app, R.id.f_time)
                + " " + text(app, R.id.f_type) + " " + text(app, R.id.f_hosName) + " " + text(app, R.id.f_other));
        assertTrue(app.runUntil(a -> {
            if (a.current() == detail) {
                clickText(detail, "查看患者资料 >");
            }
            return a.current() instanceof FamilyApplyMessage2Activity;
        }, 10000));
        assertEquals("J16患者", text(app, R.id.name));

        list.findViewById(R.id.hos_role).performClick();
        assertTrue(app.runUntil(a -> rows(list, R.id.list_for).equals(listOf("患者： J16无档 医院： J16南院 查看")), 10000));
        openRow(list, R.id.list_for, 0);
        assertTrue(app.runUntil(AppRunner.on(ForConsultationInfoMessageActivity.class), 5000));
        assertEquals("我发起的会诊", text(app, R.id.title_name));
        assertEquals("J16南院", text(app, R.id.f_hosName));
        app.settle(300, 3000);
        clickText(app, "查看患者资料 >");
        app.settle(300, 2000);
        assertTrue("a patient not stored opens nothing", app.current() instanceof ForConsultationInfoMessageActivity);

        list.findViewById(R.id.hos_registering).performClick();
        assertTrue(app.runUntil(a -> rows(list, R.id.list_for).equals(listOf("患者： J16挂号 医院： J16北院 查看")), 10000));
        openRow(list, R.id.list_for, 0);
        assertTrue(app.runUntil(AppRunner.on(ForConsultationInfoRegistrationMessageActivity.class), 5000));
        assertEquals("J16挂号", text(app, R.id.f_name));
        clickText(app, "发起视频会诊");
        assertTrue(app.runUntil(toast("暂未开通"), 3000));
    }

    @Test
    public void wardRoundShowsADepartmentsInpatientsAndIsListedAfterHangingUp() {
        int me = doctor(store, "13900000181", "abc123", "J18医生").fluentPut("hosId", 1801).getIntValue("id");
        int hospital = store.insert("hospital", row("hosname", "J18医院", "hosadmin", "j18admin")).getIntValue("id");
        store.insert("hospital", row("hosname", "J18空院", "hosadmin", "j18admin2"));
        int sect = store.insert("sect", row("hospital_id", hospital, "sectname", "J18内科")).getIntValue("id");
        store.insert("inpatient", row("hospitalid", hospital, "departmentid", sect, "inpatientno", "Z1801",
                "patientname", "J18病人甲", "sex", 1, "age", 60, "pathogeny", "J18肺炎", "bedno", "12床",
                "conditiondescription", "J18平稳", "doctorname", "J18主治"));
        store.insert("inpatient", row("hospitalid", hospital, "departmentid", sect, "inpatientno", "Z1802",
                "patientname", "J18病人乙", "sex", 0, "age", 33));
        AppRunner app = loginScreen();
        logIn(app, "13900000181", "abc123");

        click(app, R.id.checkRoom);
        assertTrue(app.runUntil(AppRunner.on(CheckRoomActivity.class), 5000));
        Activity checkRoom = app.current();
        clickText(app, "远程查房");
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsActivity.class), 5000));
        Activity hospitals = app.current();
        assertTrue(app.runUntil(a -> rows(hospitals, R.id.hosList).contains("J18空院"), 10000));
        pickRow(hospitals, R.id.hosList, rows(hospitals, R.id.hosList).indexOf("J18空院"));
        assertTrue(app.runUntil(toast("暂无科室"), 10000));
        pickRow(hospitals, R.id.hosList, rows(hospitals, R.id.hosList).indexOf("J18医院"));
        assertTrue(app.runUntil(a -> a.current() instanceof SelectSectActivity && rows(a.current(), R.id.sectList).equals(listOf("J18内科")), 10000));
        pickRow(app.current(), R.id.sectList, 0);
        assertTrue(app.runUntil(AppRunner.on(CheckRoomVideoActivity.class), 5000));
        assertTrue(app.runUntil(toast("流媒体地址未获取到,请退出重试"), 3000));
        Spinner inpatients = (Spinner) app.current().findViewById(R.id.spinner_simple);
        assertTrue(app.runUntil(a -> inpatients.getAdapter() != null && inpatients.getAdapter().getCount() == 2, 10000));
        assertEquals("Z1801   J18病人甲   男   60岁", inpatients.getAdapter().getItem(0));
        assertEquals("J18肺炎", text(app, R.id.message));
        assertTrue(app.current().findViewById(R.id.surfaceview_whiteboard).isShown());
        assertTrue(app.current().findViewById(R.id.chronometer).isShown());

        int rounds = store.table("wardround").size();
        clickText(app, "挂断");
        clickText(checkRoom, "远程查房");
        assertTrue(app.runUntil(a -> store.table("wardround").size() == rounds + 1, 10000));
        clickText(checkRoom, "查房码查房");
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsCodeActivity.class), 5000));
        Activity records = app.current();
        assertTrue(app.runUntil(a -> rows(records, R.id.hosList).size() == 2, 10000));
        assertTrue(rows(records, R.id.hosList).get(0), rows(records, R.id.hosList).get(0).startsWith("住院号： Z1801 J18内科 J18病人甲 60 岁 查房日期:"));
        pickRow(records, R.id.hosList, 0);
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsCodeMessageActivity.class), 5000));
        assertEquals("Z1801 J18病人甲 男 12床 J18医院/J18内科 J18主治 J18平稳", text(app, R.id.id) + " " + text(app, R.id.name)
                + " " + text(app, R.id.sex) + " " + text(app, R.id.bedCode) + " " + text(app, R.id.hosAndSect)
                + " " + text(app, R.id.doctorName) + " " + text(app, R.id.message));
        assertEquals(String.valueOf(me), store.table("wardround").get(rounds).getString("roundsspecialistid"));
    }

    private static JSONObject row(Object... fields) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    private static List<String> listOf(String... rows) {
        List<String> list = new ArrayList<>();
        for (String row : rows) {
            list.add(row);
        }
        return list;
    }

    /** The texts of each row of a screen's list, joined by spaces. */
    private static List<String> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim());
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Clicks the 查看 of a row. */
    private static void openRow(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        list.getAdapter().getView(row, null, list).findViewById(R.id.check).performClick();
    }

    private static void pickRow(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }
}
