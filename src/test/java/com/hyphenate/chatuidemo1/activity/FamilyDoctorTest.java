/*
 * Covers the doctor's family-doctor side: accepting and rejecting binding applications, bound
 * patients' latest device readings, the image and video files of a hospital's patients, patient
 * search, and binding a doctor by hospital and department. The tests seed the stub server's Store
 * through private helpers and then drive screens through AppRunner. family and patient create the
 * rows that tie people to a doctor or a hospital. reading stores device measurements, and fileUrl
 * stores one PNG that the screens fetch by address. badge and shown read a view's state, so the
 * waits can tell when the launcher label or an image has updated.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.find;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInPopup;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.view.RedLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.FamilyHandlers;
import stubserver.Store;
import stubserver.StubServer;

/** Family-doctor applications, bound patients' readings, hospital patients' files; binding a doctor. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {
    /**
     * Set in startServer. The seeding helpers and the store assertions share it.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // Installs the doctor, account and family handlers. Together these answer the application,
        // bound-patient, patient-file and binding requests.
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        FamilyHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        // The true argument is passed through to the chat client's logout, so the next test starts
        // signed out.
        EMClient.getInstance().logout(true);
    }

    /**
     * Three applications are seeded with type 0, and the launcher label is expected to count all
     * three. Accepting one sets its type to 1 and rejecting another sets it to 2. Removing the
     * third from the store stands for a withdrawal, so the list ends empty and the label
     * disappears.
     */
    @Test
    public void applicationsAreAcceptedAndRejectedFromTheHomeTile() {
        JSONObject doctor = doctor(store, "13900000101", "abc123", "济宁医生");
        family(doctor, "济宁甲", "0", true, "dev10-1");
        family(doctor, "济宁乙", "0", false, "dev10-2");
        JSONObject withdrawn = family(doctor, "济宁丙", "0", false, "dev10-3");
        AppRunner app = loginScreen();
        logIn(app, "13900000101", "abc123");
        assertTrue(app.runUntil(a -> "3".equals(badge(a)), 5000));

        click(app, R.id.doctor_family);
        assertTrue(app.runUntil(AppRunner.on(DoctorInfoFamilyActivity.class), 5000));
        final ListView list = (ListView) app.current().findViewById(R.id.list_item);
        assertTrue(app.runUntil(a -> rowTexts(list).contains("济宁丙"), 5000));
        // Only 济宁甲 was seeded male, so 男 appears in exactly one row.
        assertEquals(1, Collections.frequency(rowTexts(list), "男"));
        clickInRow(app, R.id.list_item, "济宁甲", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyMyApplyMessageActivity.class), 5000));
        assertEquals("男", text(app, R.id.sex));
        click(app, R.id.consent);
        assertTrue(app.runUntil(toast("绑定成功"), 5000));
        // An accepted application closes its detail screen. Backing out then gives a list without
        // 济宁甲.
        assertTrue(app.current().isFinishing());
        app.back();
        assertTrue(app.runUntil(a -> !rowTexts(list).contains("济宁甲") && rowTexts(list).contains("济宁乙"), 5000));

        // an application withdrawn meanwhile: the server's answer has no "success", the screen stays
        clickInRow(app, R.id.list_item, "济宁丙", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyMyApplyMessageActivity.class), 5000));
        // The row is removed from the store while the detail screen is open, so the consent
        // request finds nothing to update.
        store.table("bangdocter").remove(withdrawn);
        click(app, R.id.consent);
        assertTrue(app.runUntil(toast("请求失败"), 5000));
        assertFalse(app.current().isFinishing());
        app.back();

        clickInRow(app, R.id.list_item, "济宁乙", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyMyApplyMessageActivity.class), 5000));
        click(app, R.id.repulse);
        assertTrue(app.runUntil(toast("拒绝成功"), 5000));
        app.back();
        assertTrue(app.runUntil(a -> rowTexts(list).isEmpty(), 5000));
        app.back();
        // badge returns null both when the label is absent and when it is hidden, so either state
        // ends the wait.
        assertTrue(app.runUntil(a -> badge(a) == null, 5000));
        assertEquals("1", store.first("bangdocter", "qqname", "济宁甲").getString("type"));
        assertEquals("2", store.first("bangdocter", "qqname", "济宁乙").getString("type"));

        click(app, R.id.rl_findDt2);
        final ListView bound = (ListView) app.current().findViewById(R.id.lv_hospital_list);
        // Only the accepted patient appears among the bound patients; the rejected one does not.
        assertTrue(app.runUntil(a -> rowTexts(bound).contains("济宁甲"), 5000));
        assertFalse(rowTexts(bound).contains("济宁乙"));
    }

    /**
     * Readings are stored out of time order. The screen must show the latest by time, not the last
     * inserted. Heart 76 at 06-02 09:00 beats 70 at 06-01, and pressure 128/84 on 06-02 wins even
     * though 150/95 from 05-30 was inserted after it.
     */
    @Test
    public void boundPatientsReadingsShowTheLatestOrSayThereAreNone() throws Exception {
        JSONObject doctor = doctor(store, "13900000111", "abc123", "潍坊医生");
        JSONObject patient = family(doctor, "潍坊甲", "1", true, "dev11-1");
        family(doctor, "潍坊乙", "1", false, "dev11-2");
        reading("sensor", "dev11-1", "2020-06-01 08:00:00", "{heart:70}");
        reading("sensor", "dev11-1", "2020-06-02 09:00:00", "{heart:76}");
        reading("bloodpressure", "dev11-1", "2020-06-02 09:05:00", "{systolic:'128',diastolic:'84'}");
        reading("bloodpressure", "dev11-1", "2020-05-30 09:05:00", "{systolic:'150',diastolic:'95'}");
        reading("ecgreport", "dev11-1", "2020-06-02 09:10:00", "{report:{'ecg.report.rhythm':'0001'}}");
        // The sound row is tied to the patient through the qqid that family returned, and it
        // points at the stored PNG's address.
        store.insert("babysound", JSON.parseObject("{deviceid:'dev11-1'}").fluentPut("familyid", patient.get("qqid"))
                .fluentPut("measurementdata", fileUrl()));
        AppRunner app = loginScreen();
        logIn(app, "13900000111", "abc123");
        click(app, R.id.rl_findDt2);
        final ListView bound = (ListView) app.current().findViewById(R.id.lv_hospital_list);
        assertTrue(app.runUntil(a -> rowTexts(bound).contains("潍坊乙"), 5000));

        clickInRow(app, R.id.lv_hospital_list, "潍坊甲", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessageActivity.class), 5000));
        // ll_state is expected hidden for a bound patient.
        assertFalse(app.current().findViewById(R.id.ll_state).isShown());
        click(app, R.id.initTestData);
        // ecg_value and sp_value are filled by separate loads, so each is waited for before the
        // remaining values are read directly.
        assertTrue(app.runUntil(shows(R.id.ecg_value, "齐"), 5000));
        assertTrue(app.runUntil(shows(R.id.sp_value, "128"), 5000));
        assertEquals("84", text(app, R.id.dbp_value));
        assertEquals("76", text(app, R.id.hr_value));
        assertEquals("2020-06-02 09:00:00", text(app, R.id.hr_time));
        final ListView sounds = (ListView) app.current().findViewById(R.id.lv_data);
        assertTrue(app.runUntil(a -> sounds.getAdapter() != null && sounds.getAdapter().getCount() == 1, 5000));
        int[] rows = {R.id.rl_hr, R.id.rl_bg, R.id.rl_edc};
        Class<?>[] screens = {HeartDataActiity.class, BloodPressureActivity.class, ECGActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(app, rows[i]);
            // getNextStartedActivity returns the started intents one by one. Each click is checked
            // against its own screen class and the device passed as imei.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("dev11-1", started.getStringExtra("imei"));
        }
        sounds.performItemClick(null, 0, 0);
        // fileUrl returns the same address on every call, because the stored file is reused.
        assertEquals(fileUrl(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("iamgeUrl"));

        // a patient whose watch sent nothing
        app.back();
        app.back();
        clickInRow(app, R.id.lv_hospital_list, "潍坊乙", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessageActivity.class), 5000));
        click(app, R.id.initTestData);
        // For this patient the detail screen is asserted to be TestDataMessageInfoActivity.
        assertTrue(app.runUntil(AppRunner.on(TestDataMessageInfoActivity.class), 5000));
        app.settle(500, 5000);
        assertFalse(app.current().findViewById(R.id.showRefresh).isShown());
        for (int id : new int[]{R.id.sp_value, R.id.dbp_value, R.id.hr_value, R.id.hr_time, R.id.ecg_value}) {
            // Every value and the time show the same placeholder text when no readings exist.
            assertEquals("一一", text(app, id));
        }
        for (int id : rows) {
            click(app, id);
            assertTrue(toast("暂无数据").holds(app));
            // With no data, a row click only shows the toast and starts no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void hospitalPatientIsFoundAndItsImagesAndVideoShown() throws Exception {
        // The doctor's hosId of 1201 matches the patient's hospitalid, which puts the patient on
        // this doctor's hospital list.
        doctor(store, "13900000121", "abc123", "烟台医生").put("hosId", 1201);
        JSONObject patient = patient(1201, "烟台赵敏", "0", "1201001");
        String image = fileUrl();
        store.insert("patientfile", new JSONObject().fluentPut("patientid", patient.get("id"))
                .fluentPut("filename", "烟台图片").fluentPut("photo", Collections.singletonList(image)));
        // Two identical clips are stored. The preview is the stored PNG, so the player's thumbnail
        // and extra can be compared against fileUrl.
        JSONObject clip = new JSONObject().fluentPut("preview", image).fluentPut("videoaddress", "http://www.clinic-service.example/clip.mp4");
        store.insert("patientvideo", new JSONObject().fluentPut("patientid", patient.get("id"))
                .fluentPut("filename", "烟台视频").fluentPut("video", java.util.Arrays.asList(clip, clip)));
        AppRunner app = loginScreen();
        logIn(app, "13900000121", "abc123");
        click(app, R.id.rl_findDt2);
        click(app, R.id.hos_role);
        // A part of the name, 赵敏, is typed; the row found is 烟台赵敏.
        type(app, R.id.patient_name, "赵敏");
        final ListView found = (ListView) app.current().findViewById(R.id.lv_hospital_list);
        assertTrue(app.runUntil(a -> rowTexts(found).contains("烟台赵敏"), 5000));
        // Sex code 0 is shown as 女, both in the row and on the detail screen.
        assertTrue(rowTexts(found).contains("女"));

        clickInRow(app, R.id.lv_hospital_list, "烟台赵敏", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessage2Activity.class), 5000));
        assertEquals("女", text(app, R.id.sex));
        app.settle(300, 3000);
        click(app, R.id.ll_iamge);
        assertTrue(app.runUntil(AppRunner.on(ImageShowActivity.class), 5000));
        final ListView images = (ListView) app.current().findViewById(R.id.list_image);
        assertTrue(rowTexts(images).contains("烟台图片"));
        // The first row's image counts as loaded only when it holds a bitmap fetched from the
        // server.
        assertTrue(app.runUntil(a -> images.getChildCount() > 0 && shown(images.getChildAt(0).findViewById(R.id.i1)), 10000));
        app.back();
        click(app, R.id.ll_video);
        assertTrue(app.runUntil(AppRunner.on(VideoShowActivity.class), 5000));
        clickInRow(app, R.id.list_image, "烟台视频", R.id.i1);
        assertTrue(app.runUntil(AppRunner.on(PlayVideoActivity.class), 5000));
        // The clip's preview address reaches the player as the imageUrl extra.
        assertEquals(image, app.current().getIntent().getStringExtra("imageUrl"));
        final ImageView thumb = ((com.hyphenate.chatuidemo1.ijk.JCVideoPlayerStandard) app.current().findViewById(R.id.vv_player)).thumbImageView;
        assertTrue(app.runUntil(a -> shown(thumb), 10000));
        app.back();
        // Backing out of the player returns to the video list.
        assertTrue(app.runUntil(AppRunner.on(VideoShowActivity.class), 5000));
    }

    /**
     * holds is checked without a wait, so the empty-search toast is expected at once. The name
     * search and the card search both go to the server. 98765 matches the patient's medicalid.
     */
    @Test
    public void patientManagementSaysWhatIsMissingAndFindsByCardNumber() {
        doctor(store, "13900000122", "abc123", "烟台管理医生").put("hosId", 1202);
        patient(1202, "烟台孙伟", "1", "98765");
        AppRunner app = loginScreen();
        logIn(app, "13900000122", "abc123");
        click(app, R.id.patientManager);
        assertTrue(app.runUntil(AppRunner.on(PatientManagerActivity.class), 5000));
        click(app, R.id.patient_earch);
        assertTrue(toast("请输入姓名或就诊卡号").holds(app));
        type(app, R.id.patient_name, "无此人烟台");
        click(app, R.id.patient_earch);
        assertTrue(app.runUntil(toast("暂无此人"), 5000));
        type(app, R.id.patient_name, "98765");
        click(app, R.id.patient_earch);
        final ListView found = (ListView) app.current().findViewById(R.id.list_patientAll);
        assertTrue(app.runUntil(a -> rowTexts(found).contains("烟台孙伟"), 5000));
        assertTrue(rowTexts(found).contains("男"));

        clickInRow(app, R.id.list_patientAll, "烟台孙伟", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessage2Activity.class), 5000));
        app.settle(300, 3000);
        click(app, R.id.ll_iamge);
        click(app, R.id.ll_video);
        // This patient has no files. After both the image and video clicks, the still-loading
        // toast is asserted and no other screen opens.
        assertTrue(toast("暂无数据,请稍等").holds(app));
        app.settle(200, 1000);
        assertTrue(app.current() instanceof FamilyApplyMessage2Activity);
    }

    /** From the host (its only opener, Main4Fragment, is made by nothing); a later department, then another hospital. */
    @Test
    public void bindingDoctorGoesFromHospitalAndDepartmentToADoctor() {
        // With the hospital table cleared, opening the hospital selector gives the wait toast
        // instead of a popup.
        store.table("hospital").clear(); // no hospital yet: the selector asks to wait
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), BindingDoctorActivity.class));
        app.settle(300, 3000);
        click(app, R.id.ll_selectHos);
        assertTrue(app.runUntil(toast("请稍等"), 3000));

        int first = hospital("日照甲医院", "日照内科", "日照外科");
        int second = hospital("日照乙医院", "日照儿科");
        doctor(store, "13900000141", "abc123", "日照外科医生").fluentPut("hosId", first)
                .put("sectId", store.first("sect", "sectname", "日照外科").get("id"));
        doctor(store, "13900000142", "abc123", "日照儿科医生").fluentPut("hosId", second)
                .fluentPut("sectId", store.first("sect", "sectname", "日照儿科").get("id")).put("position", "主任医师");
        // A new launch is needed so that the screen loads the hospitals inserted after the first
        // launch.
        app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), BindingDoctorActivity.class));
        assertTrue(app.runUntil(a -> !"请选择".equals(text(a, R.id.tv_docName)), 5000));
        click(app, R.id.ll_selectHos);
        pickInPopup("日照甲医院");
        // Picking a hospital fills in its first department, 日照内科, on its own.
        assertTrue(app.runUntil(shows(R.id.tv_docName, "日照内科"), 5000));
        click(app, R.id.ll_selectDoc);
        pickInPopup("日照外科");
        final ListView doctors = (ListView) app.current().findViewById(R.id.list_doctor);
        assertTrue(app.runUntil(a -> rowTexts(doctors).contains("日照外科医生"), 5000));

        click(app, R.id.ll_selectHos);
        pickInPopup("日照乙医院");
        // Switching to the second hospital reloads the doctor list without a department being
        // picked, which yields its 日照儿科 doctor.
        assertTrue(app.runUntil(a -> rowTexts(doctors).contains("日照儿科医生"), 5000));
        // With no view passed, performItemClick runs only the list's item listener, for row 0.
        doctors.performItemClick(null, 0, 0);
        assertTrue(app.runUntil(AppRunner.on(DoctorInfoActivity.class), 5000));
        String texts = app.visibleTexts().toString();
        assertTrue(texts, texts.contains("日照儿科医生") && texts.contains("医院：日照乙医院") && texts.contains("科室：日照儿科"));
    }

    private JSONObject family(JSONObject doctor, String name, String type, boolean male, String device) {
        // Seeds an application for the doctor. type is the application state: 0 for a new one, 1
        // once accepted and 2 once rejected. male decides the 男 label, and deviceid links the
        // readings.
        JSONObject row = new JSONObject().fluentPut("docterid", doctor.get("id")).fluentPut("qqname", name)
                .fluentPut("type", type).fluentPut("male", male).fluentPut("deviceid", device).fluentPut("age", 40)
                .fluentPut("createtime", "2020-06-01 10:00");
        row = store.insert("bangdocter", row);
        // The returned row carries userid and qqid equal to the id the store gave it. Later
        // seeding, such as babysound, refers to the patient through qqid.
        return row.fluentPut("userid", row.get("id")).fluentPut("qqid", row.get("id"));
    }

    private void reading(String table, String device, String time, String values) {
        // fastjson parses the loose values text, with unquoted keys and single quotes, into
        // fields, and the device and time are added to them.
        store.insert(table, JSON.parseObject(values).fluentPut("deviceid", device).fluentPut("time", time));
    }

    private JSONObject patient(int hospital, String name, String sex, String card) {
        // hospitalid decides which doctor's hospital lists this patient. medicalid is the card
        // number the search matches, and sex uses 0 and 1 codes.
        return store.insert("patient", new JSONObject().fluentPut("hospitalid", hospital).fluentPut("name", name)
                .fluentPut("sex", sex).fluentPut("medicalid", card).fluentPut("age", 50).fluentPut("createtime", "2020-03-02"));
    }

    private int hospital(String name, String... sects) {
        // Only a name is stored. The returned int id is what the doctors' hosId fields are set to.
        int id = store.insert("hospital", new JSONObject().fluentPut("hosname", name)).getIntValue("id");
        for (String sect : sects) {
            store.insert("sect", new JSONObject().fluentPut("hospital_id", id).fluentPut("sectname", sect));
        }
        return id;
    }

    /** A small PNG kept by the server, and the address it is served at. */
    private String fileUrl() throws Exception {
        // The file row is looked up by name first. Calls within one test therefore share one
        // stored PNG and yield the same address.
        JSONObject file = store.first("file", "name", "patient-file.png");
        if (file == null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 6 by 4 RGB image is enough for the screens to decode a bitmap from.
            ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            file = store.insert("file", new JSONObject().fluentPut("name", "patient-file.png").fluentPut("data", png.toByteArray()));
        }
        // The address carries the store id, so it changes only when the file row is first made.
        return "http://www.clinic-service.example/ultrasonic/file?id=" + file.get("id");
    }

    private static boolean shown(android.view.View image) {
        // True only once the view holds a BitmapDrawable. A missing drawable or one of another
        // type counts as not shown.
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }

    private static String badge(AppRunner app) {
        // Searches the whole window for a RedLabel. A hidden label reads the same as none, so the
        // result is null in both cases.
        RedLabel label = find(app.current().getWindow().getDecorView(), RedLabel.class);
        return label != null && label.isShown() ? label.getText().toString() : null;
    }
}
