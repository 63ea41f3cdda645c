/*
 * Logs doctors in against a stub server with doctor, account, consultation and family handlers and
 * walks the main screen's consultation, remote clinic and ward round tiles. Assertions cover both
 * the text shown on screen and the rows the app's requests wrote into the Store. Each test seeds
 * the store directly through Screens.doctor and the local row builder, then opens the login screen
 * and logs in with its own mobiles. openFromTab holds the step the consultation tabs share: pick a
 * tab, wait for a patient's row, open it.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.find;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInList;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.ui.DoctorLongVideoCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.AccountHandlers;
import stubserver.ConsultationHandlers;
import stubserver.DoctorHandlers;
import stubserver.FamilyHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** Consultations, remote clinics and ward rounds from the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationsTest {
    /**
     * The server's Store, set before each test; tests seed rows into it and later read what the
     * app submitted.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        ConsultationHandlers.install(server);
        FamilyHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void consultationsReceivedLaunchedAndRegisteredShowTheirDetails() {
        // The logged-in doctor is put in hospital 1601; its id ties the consultation records below
        // to this doctor, as receiver or as launcher.
        int me = doctor(store, "13900000161", "abc123", "聊城医生").fluentPut("hosId", 1601).getIntValue("id");
        // Patient 1661 has a stored row and one file; the second record's patient 1669 has none,
        // which is the case the launched tab checks later.
        store.insert("patient", row("id", 1661, "hospitalid", 1602, "name", "聊城患者", "sex", "1", "age", 40));
        store.insert("patientfile", row("patientid", 1661, "filename", "聊城片子", "photo", asList("http://www.clinic-service.example/ultrasonic/file?id=0")));
        // Type "1" record with this doctor as doctorid is expected on the received tab
        // (family_role); the next has it as launchdoctorid and is expected on the launched tab
        // (hos_role).
        store.insert("ultrasonicRecord", row("type", "1", "doctorid", me, "launchdoctorid", 99, "callingid", 1602,
                "callingname", "聊城西院", "wasid", 1601, "wasname", "聊城东院", "patientid", 1661, "patientname", "聊城患者",
                "calltime", "2020-06-01 10:00", "check", "腹部彩超", "note", "聊城加急"));
        store.insert("ultrasonicRecord", row("type", "1", "doctorid", 99, "launchdoctorid", me, "callingid", 1601,
                "callingname", "聊城东院", "wasid", 1603, "wasname", "聊城南院", "patientid", 1669, "patientname", "聊城无档"));
        // Of the two type "0" records only the one with wasid 1601, the doctor's hospital, is
        // expected on the registering tab; the 1602 one must stay hidden.
        store.insert("ultrasonicRecord", row("type", "0", "wasid", 1601, "callingname", "聊城北院", "patientname", "聊城挂号"));
        store.insert("ultrasonicRecord", row("type", "0", "wasid", 1602, "callingname", "聊城北院", "patientname", "聊城别院"));
        AppRunner app = loginScreen();
        logIn(app, "13900000161", "abc123");

        click(app, R.id.doctor_call);
        assertTrue(app.runUntil(AppRunner.on(ForConsultationActivity.class), 5000));
        // The received tab's row texts in order: labels and values for patient, calling hospital
        // and time, ending with the button text.
        assertEquals(asList("患者：", "聊城患者", "医院：", "聊城西院", "2020-06-01 10:00", "查看"),
                openFromTab(app, R.id.family_role, "聊城患者", ForConsultationInfoMessageActivity.class));
        assertEquals("我收到的会诊", text(app, R.id.title_name));
        // Joins the detail fields with single spaces so one assertion compares them all.
        assertEquals("聊城患者 2020-06-01 10:00 腹部彩超 聊城西院 聊城加急", text(app, R.id.f_name) + " " + text(app, R.id.f_time)
                + " " + text(app, R.id.f_type) + " " + text(app, R.id.f_hosName) + " " + text(app, R.id.f_other));
        app.settle(300, 3000);
        clickText(app, "查看患者资料 >");
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessage2Activity.class), 5000));
        assertEquals("聊城患者", text(app, R.id.name));
        app.settle(300, 3000);
        // The ll_iamge view opens the image list, whose rows must include the stored file's name.
        click(app, R.id.ll_iamge);
        assertTrue(app.runUntil(AppRunner.on(ImageShowActivity.class), 5000));
        assertTrue(rowTexts((ListView) app.current().findViewById(R.id.list_image)).contains("聊城片子"));
        // Three backs close the image list, the patient screen and the detail screen, returning to
        // ForConsultationActivity so openFromTab can click the next tab.
        app.back();
        app.back();
        app.back();

        // On the launched tab the receiving hospital (wasname) is shown in the row and as
        // f_hosName.
        assertTrue(openFromTab(app, R.id.hos_role, "聊城无档", ForConsultationInfoMessageActivity.class).contains("聊城南院"));
        assertEquals("我发起的会诊", text(app, R.id.title_name));
        assertEquals("聊城南院", text(app, R.id.f_hosName));
        app.settle(300, 3000);
        clickText(app, "查看患者资料 >");
        // After the patient link is clicked and 2 s of settling, the screen must still be the
        // detail screen, because patient 1669 is not stored.
        app.settle(300, 2000);
        assertTrue("a patient not stored opens nothing", app.current() instanceof ForConsultationInfoMessageActivity);
        app.back();

        // Only the 1601 registration is listed; its detail screen's video consultation button
        // answers with the not-yet-available toast.
        assertFalse(openFromTab(app, R.id.hos_registering, "聊城挂号", ForConsultationInfoRegistrationMessageActivity.class)
                .contains("聊城别院"));
        assertEquals("聊城挂号", text(app, R.id.f_name));
        clickText(app, "发起视频会诊");
        assertTrue(app.runUntil(toast("暂未开通"), 3000));
    }

    @Test
    public void remoteClinicIsAppliedForAgreedToAndCalled() {
        // This doctor is in hospital 1701; a second doctor sits in a new hospital and section, and
        // an existing remoteclinic row from this doctor to the second names the patient the second
        // doctor will refuse later.
        JSONObject me = doctor(store, "13900000171", "abc123", "枣庄医生").fluentPut("hosId", 1701).fluentPut("hosname", "枣庄东院");
        int hospital = store.insert("hospital", row("hosname", "枣庄西院")).getIntValue("id");
        int sect = store.insert("sect", row("hospital_id", hospital, "sectname", "枣庄心内科")).getIntValue("id");
        JSONObject other = doctor(store, "13900000172", "abc123", "枣庄李医生").fluentPut("hosId", hospital).fluentPut("sectId", sect);
        store.insert("remoteclinic", row("doctorid", me.getString("id"), "doctoridj", other.getString("id"), "patientname", "枣庄乙"));
        AppRunner app = loginScreen();
        logIn(app, "13900000171", "abc123");
        click(app, R.id.long_check);
        assertTrue(app.runUntil(AppRunner.on(LongCheckActivity.class), 5000));
        click(app, R.id.meLaunch);
        click(app, R.id.applyAsk);
        assertTrue(app.runUntil(AppRunner.on(CreateCheckCodeActivity.class), 5000));
        // Submitting empty shows the name toast first; with a name typed the next submit shows the
        // time toast, so checks run in that order.
        click(app, R.id.createCode);
        assertTrue(app.runUntil(toast("请填写患者姓名"), 3000));
        type(app, R.id.et_name, "枣庄甲");
        click(app, R.id.createCode);
        assertTrue(app.runUntil(toast("请选择问诊时间"), 3000));
        Spinner hospitals = (Spinner) app.current().findViewById(R.id.spinner_hos);
        // Waits for the hospital spinner to be filled from the server before choosing.
        assertTrue(app.runUntil(a -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() > 0, 10000));
        app.settle(300, 3000); // the first hospital's sections arrive before another is picked
        // Selects every position whose item equals the target hospital's name; the doctor spinner
        // then refills with that hospital's doctors and is polled until the second doctor is
        // selected.
        for (int i = 0; i < hospitals.getAdapter().getCount(); i++) {
            if ("枣庄西院".equals(hospitals.getAdapter().getItem(i))) {
                hospitals.setSelection(i);
            }
        }
        Spinner doctors = (Spinner) app.current().findViewById(R.id.spinner_doctor);
        assertTrue(app.runUntil(a -> "枣庄李医生".equals(doctors.getSelectedItem()), 10000));
        // The time field opens a dialog; its confirm button, found by text in the latest dialog's
        // decor view, sets the time.
        click(app, R.id.tv_selectTime);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        click(app, R.id.createCode);
        assertTrue(app.runUntil(toast("提交成功"), 5000));
        // The stored application carries the second doctor's id, mobile and section name; the
        // condition further down reads agreest from this same object.
        JSONObject clinic = store.first("remoteclinic", "patientname", "枣庄甲");
        assertEquals(other.getString("id") + " 13900000172 枣庄心内科", clinic.getString("doctoridj") + " "
                + clinic.getString("doctormobilej") + " " + clinic.getString("departmentnamej"));
        // Back on LongCheckActivity the new application must appear in hosList.
        app.back();
        ListView mine = (ListView) app.current().findViewById(R.id.hosList);
        assertTrue(app.runUntil(a -> rowTexts(mine).contains("枣庄甲"), 5000));
        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(ManageCheckCodeActivity.class), 5000));
        List<String> managed = rowTexts((ListView) app.current().findViewById(R.id.hosList));
        // The management list shows both applications as waiting for a reply and launched by this
        // doctor; the list is the assertion's message on failure.
        assertTrue(managed.toString(), managed.containsAll(asList("枣庄甲", "枣庄乙", "待回复", "发起的问诊")));

        // Logs the first doctor out and logs in as the second through a fresh login screen.
        EMClient.getInstance().logout(true);
        app = loginScreen();
        logIn(app, "13900000172", "abc123");
        click(app, R.id.long_check);
        assertTrue(app.runUntil(AppRunner.on(LongCheckActivity.class), 5000));
        app.settle(300, 3000);
        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(ManageCheckCodeActivity.class), 5000));
        // Agrees to one application and refuses the other; the store is polled until agreest is
        // "1" and "0".
        clickInRow(app, R.id.hosList, "枣庄甲", R.id.yes);
        clickInRow(app, R.id.hosList, "枣庄乙", R.id.no);
        assertTrue(app.runUntil(a -> "1".equals(clinic.getString("agreest"))
                && "0".equals(store.first("remoteclinic", "patientname", "枣庄乙").getString("agreest")), 5000));
        ListView answered = (ListView) app.current().findViewById(R.id.hosList); // rows bound again show the answers
        assertTrue(app.runUntil(a -> rowTexts(answered).containsAll(asList("已同意", "已拒绝")) && !rowTexts(answered).contains("待处理"), 5000));
        // Back on LongCheckActivity the received list shows only the agreed application.
        app.back();
        ListView received = (ListView) app.current().findViewById(R.id.hosList);
        assertTrue(app.runUntil(a -> rowTexts(received).contains("枣庄甲"), 5000));
        assertFalse(rowTexts(received).contains("枣庄乙"));
        pickInList(app, R.id.hosList, "枣庄甲");
        assertTrue(app.runUntil(AppRunner.on(LongCheckUserMessageActivity.class), 5000));
        // The call screen names the calling target as the first doctor with that doctor's mobile,
        // next to the hang-up text.
        click(app, R.id.tv_call);
        assertTrue(app.runUntil(AppRunner.on(DoctorLongVideoCallActivity.class), 5000));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(asList("正在呼叫：枣庄医生 (13900000171)", "挂断")));
    }

    @Test
    public void wardRoundShowsADepartmentsInpatientsAndIsListedAfterHangingUp() {
        // Seeds one hospital with a section and two inpatients, and a second hospital with no
        // section.
        int me = doctor(store, "13900000181", "abc123", "菏泽医生").fluentPut("hosId", 1801).getIntValue("id");
        int hospital = store.insert("hospital", row("hosname", "菏泽医院", "hosadmin", "admin18")).getIntValue("id");
        store.insert("hospital", row("hosname", "菏泽空院", "hosadmin", "admin182"));
        int sect = store.insert("sect", row("hospital_id", hospital, "sectname", "菏泽内科")).getIntValue("id");
        store.insert("inpatient", row("hospitalid", hospital, "departmentid", sect, "inpatientno", "Z1801",
                "patientname", "菏泽病人甲", "sex", 1, "age", 60, "pathogeny", "菏泽肺炎", "bedno", "12床",
                "conditiondescription", "菏泽平稳", "doctorname", "菏泽主治"));
        store.insert("inpatient", row("hospitalid", hospital, "departmentid", sect, "inpatientno", "Z1802",
                "patientname", "菏泽病人乙", "sex", 0, "age", 33));
        AppRunner app = loginScreen();
        logIn(app, "13900000181", "abc123");

        click(app, R.id.checkRoom);
        assertTrue(app.runUntil(AppRunner.on(CheckRoomActivity.class), 5000));
        clickText(app, "远程查房");
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsActivity.class), 5000));
        ListView hospitals = (ListView) app.current().findViewById(R.id.hosList);
        assertTrue(app.runUntil(a -> rowTexts(hospitals).contains("菏泽空院"), 10000));
        pickInList(app, R.id.hosList, "菏泽空院");
        // Picking the hospital without sections shows a toast; back then returns to the hospital
        // list for the next pick.
        assertTrue(app.runUntil(toast("暂无科室"), 10000));
        app.back();
        pickInList(app, R.id.hosList, "菏泽医院");
        assertTrue(app.runUntil(a -> a.current() instanceof SelectSectActivity
                && rowTexts((ListView) a.current().findViewById(R.id.sectList)).contains("菏泽内科"), 10000));
        pickInList(app, R.id.sectList, "菏泽内科");
        assertTrue(app.runUntil(AppRunner.on(CheckRoomVideoActivity.class), 5000));
        // The stub serves no stream address, so the video screen shows this toast yet still loads
        // the section's inpatients.
        assertTrue(app.runUntil(toast("流媒体地址未获取到,请退出重试"), 3000));
        Spinner inpatients = (Spinner) app.current().findViewById(R.id.spinner_simple);
        assertTrue(app.runUntil(a -> inpatients.getAdapter() != null && inpatients.getAdapter().getCount() == 2, 10000));
        // Each spinner item is inpatient number, name, sex ("1" shown as male) and age with its
        // unit, separated by three spaces; message shows the first inpatient's pathogeny.
        assertEquals("Z1801   菏泽病人甲   男   60岁", inpatients.getAdapter().getItem(0));
        assertEquals("菏泽肺炎", text(app, R.id.message));
        assertTrue(app.current().findViewById(R.id.surfaceview_whiteboard).isShown());
        assertTrue(app.current().findViewById(R.id.chronometer).isShown());

        // Counts ward round rows before hanging up; after the hang-up and three backs exactly one
        // more row is expected.
        int rounds = store.table("wardround").size();
        clickText(app, "挂断");
        app.back();
        app.back();
        app.back();
        assertTrue(app.runUntil(a -> store.table("wardround").size() == rounds + 1, 10000));
        clickText(app, "查房码查房");
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsCodeActivity.class), 5000));
        ListView records = (ListView) app.current().findViewById(R.id.hosList);
        assertTrue(app.runUntil(a -> rowTexts(records).contains("菏泽病人乙"), 10000));
        // The code list shows both inpatients, with sex 0 shown as female.
        assertTrue(rowTexts(records).containsAll(asList("Z1801", "菏泽内科", "菏泽病人甲", "男", "60", "Z1802", "女")));
        pickInList(app, R.id.hosList, "菏泽病人甲");
        assertTrue(app.runUntil(AppRunner.on(RemoteClinicsCodeMessageActivity.class), 5000));
        // hosAndSect joins hospital and section with a slash; the other fields come from the first
        // inpatient's row.
        assertEquals("Z1801 菏泽病人甲 男 12床 菏泽医院/菏泽内科 菏泽主治 菏泽平稳", text(app, R.id.id) + " " + text(app, R.id.name)
                + " " + text(app, R.id.sex) + " " + text(app, R.id.bedCode) + " " + text(app, R.id.hosAndSect)
                + " " + text(app, R.id.doctorName) + " " + text(app, R.id.message));
        // The row added after hanging up is at index rounds and stores this doctor's id, as text,
        // in roundsspecialistid.
        assertEquals(String.valueOf(me), store.table("wardround").get(rounds).getString("roundsspecialistid"));
    }

    /** Shows a tab of the consultations and opens the patient's row; the tab's rows, as shown. */
    private static List<String> openFromTab(AppRunner app, int tab, String patient, Class<? extends Activity> detail) {
        click(app, tab);
        ListView list = (ListView) app.current().findViewById(R.id.list_for);
        assertTrue(app.runUntil(a -> rowTexts(list).contains(patient), 10000));
        // The rows are read before the click, while the list is still the current screen.
        List<String> rows = rowTexts(list);
        clickInRow(app, R.id.list_for, patient, R.id.check);
        assertTrue(app.runUntil(AppRunner.on(detail), 5000));
        return rows;
    }

    /**
     * Takes alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
     * key keeps its last value.
     */
    private static JSONObject row(Object... fields) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return row;
    }

}
