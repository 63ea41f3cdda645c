/*
 * Exercises the doctor directory, the calling flow and both booking flows against a stub server
 * whose Store is seeded before each screen opens. Each test logs in or launches a screen directly,
 * then reads rows, popups and toasts to check what the screens show. The private helpers share the
 * store field set in startServer. They build hospitals with departments and a doctor, pick a
 * hospital, department and doctor through the selector popups, add family members through the chip
 * list, and click adapter rows. signOut logs out and stops the server after each test.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInList;
import static com.hyphenate.chatuidemo1.Screens.pickInPopup;
import static com.hyphenate.chatuidemo1.Screens.position;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountHandlers;
import stubserver.ConsultationHandlers;
import stubserver.DirectoryHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** The doctor directory and hospitals to call, booking, hospitals and departments. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    /**
     * Set by startServer before each test. Every seeding helper and assertion on server data reads
     * it.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // Installs the doctor, account, consultation and directory handlers. Together these answer
        // the requests made by the login, directory, call and booking screens.
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        ConsultationHandlers.install(server);
        DirectoryHandlers.install(server);
        store = server.store;
    }

    /** Also leaves the servers' store as it was for the other tests (these add hospitals). */
    @After
    public void signOut() {
        // The true argument is passed through to the chat client's logout, so each test starts
        // signed out.
        EMClient.getInstance().logout(true);
        StubServer.stop();
    }

    /** A hospital with its departments; a doctor of the last one. */
    private JSONObject hospital(String name, String doctorMobile, String... sects) {
        // Needs at least one department: sects[sects.length - 1] throws on an empty array. The
        // doctor is named after the last department plus 医生. For example, hospital("东营医院", m,
        // "东营外科", "东营内科") gives 东营内科医生 in 东营内科. Store.first looks that department up by name, so
        // department names must be unique across the store.
        JSONObject hospital = store.insert("hospital", new JSONObject().fluentPut("hosname", name).fluentPut("hosdesc", name + "简介")
                .fluentPut("isonline", 1).fluentPut("hosadmin", "10001").fluentPut("hosimage", ""));
        for (String sect : sects) {
            store.insert("sect", new JSONObject().fluentPut("hospital_id", hospital.get("id")).fluentPut("sectname", sect));
        }
        // The fields are set on the object that doctor returns. They give the doctor price 300 and
        // tag 心脏超声, which the detail and booking screens are later asserted to show.
        doctor(store, doctorMobile, "abc123", sects[sects.length - 1] + "医生").fluentPut("hosId", hospital.get("id"))
                .fluentPut("sectId", store.first("sect", "sectname", sects[sects.length - 1]).get("id")).fluentPut("position", "主任医师")
                .fluentPut("tag", "心脏超声").fluentPut("specialtyDese", "擅长心脏超声").fluentPut("price", 300).put("isOnline", 1);
        return hospital;
    }

    private static void clickRow(AppRunner app, int listId, String text) {
        // The position of the row with the given text is used to build that row through the
        // adapter's getView with no recycled view. The built row's own performClick is then
        // called, which runs the click listener the adapter put on the row rather than the
        // ListView's item click.
        ListView list = (ListView) app.current().findViewById(listId);
        list.getAdapter().getView(position(list, text), null, list).performClick();
        // A short settle, so any screen started by the click is current before the caller goes on.
        app.settle(100, 1000);
    }

    private static View chip(AppRunner app, int i) {
        // Indexes the attached children of rv_role. The member chips come first and the add chip
        // follows them, so i equals the number of listed members when it targets the add chip.
        return ((RecyclerView) app.current().findViewById(R.id.rv_role)).getChildAt(i).findViewById(R.id.name);
    }

    /** Adds a family member through the form's add chip (after the members it lists). */
    private static void addMember(AppRunner app, int members, String name, String age) {
        // With one member listed, members is 1 and chip 1 is the add chip; after a successful add,
        // that index holds the new member and the add chip moves to 2.
        chip(app, members).performClick();
        type(app, R.id.et_new_role_name, name);
        type(app, R.id.et_new_role_age, age);
        clickText(app, "完成");
    }

    /** On the directory or 专家号: a hospital, then (after its first department) a department, then its doctor. */
    private static void pickDoctor(AppRunner app, String hospital, String firstSect, String sect) {
        // hosName keeps its placeholder until the hospital list has loaded, so the popup is opened
        // only after that.
        assertTrue(app.runUntil(a -> !"选择医院".equals(text(a, R.id.hosName)), 5000));
        click(app, R.id.ll_showHos);
        pickInPopup(hospital);
        // Picking a hospital selects its first department on its own. The wait is for that label
        // before the department popup is opened.
        assertTrue(app.runUntil(shows(R.id.seckName, firstSect), 5000));
        app.settle(300, 3000);
        click(app, R.id.ll_showSeck);
        pickInPopup(sect);
        final ListView doctors = (ListView) app.current().findViewById(R.id.doc_list);
        // The doctor rows load asynchronously. The name waited for follows the hospital helper's
        // naming, department plus 医生.
        assertTrue(app.runUntil(a -> rowTexts(doctors).contains(sect + "医生"), 5000));
        pickInList(app, R.id.doc_list, sect + "医生");
    }

    private static View inPopup(int id) {
        // Reads from the latest popup window the application has shown. Calls made after a popup
        // is replaced therefore reach the new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * The logged-in doctor works at 东营医院, so the hospitals-to-call list is expected to leave that
     * hospital out and list the other two.
     */
    @Test
    public void doctorDirectoryAndHospitalsToCallFromTheLauncher() {
        JSONObject own = hospital("东营医院", "13900000181", "东营外科", "东营内科");
        hospital("东营乙医院", "13900000183", "东营乙儿科");
        hospital("东营丙医院", "13900000184", "东营丙眼科", "东营丙骨科");
        doctor(store, "13900000182", "abc123", "东营医生").put("hosId", own.get("id"));
        store.insert("patient", new JSONObject().fluentPut("hospitalid", own.get("id")).fluentPut("name", "东营患者").fluentPut("sex", "1"));
        AppRunner app = loginScreen();
        logIn(app, "13900000182", "abc123");
        click(app, R.id.ig_doctor_phone);
        pickDoctor(app, "东营医院", "东营外科", "东营内科");
        assertTrue(app.runUntil(AppRunner.on(DoctorPhoneInfoActivity.class), 5000));
        // The five labels are joined into one string so that a single assertion shows every
        // mismatch at once.
        assertEquals("[东营内科医生, 主任医师, 东营医院, 东营内科, 心脏超声]", "[" + text(app, R.id.name) + ", " + text(app, R.id.position)
                + ", " + text(app, R.id.hosName) + ", " + text(app, R.id.seck) + ", " + text(app, R.id.message) + "]");
        Activity info = app.current();
        click(app, R.id.play);
        // Closes the call popup and reopens it, so the second popup is checked fresh.
        inPopup(R.id.iv_out).performClick();
        click(app, R.id.play);
        // The department spinner holds one entry here, although 东营医院 has two departments.
        assertEquals(1, ((Spinner) inPopup(R.id.sp_sect)).getAdapter().getCount());
        inPopup(R.id.bt_sub).performClick();
        // Submitting before a patient is chosen must give the pick-patient toast.
        assertTrue(app.runUntil(toast("请选择患者"), 3000));
        inPopup(R.id.select_peopre).performClick();
        assertTrue(app.runUntil(AppRunner.on(PatientSelectManageActivity.class), 5000));
        // Gives the selection screen a caller so it can set a result. receiveResult below hands
        // that result code and intent to the info screen by hand.
        shadowOf(app.current()).setCallingActivity(info.getComponentName());
        type(app, R.id.patient_name, "东营患者");
        click(app, R.id.patient_earch);
        final ListView patients = (ListView) app.current().findViewById(R.id.list_patientAll);
        assertTrue(app.runUntil(a -> rowTexts(patients).contains("东营患者"), 5000));
        clickInRow(app, R.id.list_patientAll, "东营患者", R.id.check);
        shadowOf(info).receiveResult(new Intent(info, PatientSelectManageActivity.class),
                shadowOf(app.current()).getResultCode(), shadowOf(app.current()).getResultIntent());
        app.back();
        // After leaving the selection screen, the popup must show the chosen patient's name.
        assertEquals("东营患者", ((TextView) inPopup(R.id.name)).getText().toString());
        inPopup(R.id.bt_play).performClick();
        assertTrue(app.runUntil(toast("该功能暂未开通"), 3000));
        // Two back steps return from the info screen to the launcher.
        app.back();
        app.back();

        click(app, R.id.ll_hosList);
        assertTrue(app.runUntil(AppRunner.on(GetHosActivity.class), 5000));
        final ListView called = (ListView) app.current().findViewById(R.id.lv_hos);
        assertTrue(app.runUntil(a -> rowTexts(called).contains("东营乙医院"), 5000));
        // The own hospital is excluded while the other two are listed.
        assertTrue(!rowTexts(called).contains("东营医院") && rowTexts(called).contains("东营丙医院"));
        // Each pair is a filter prefix and the expected department list for that hospital, in
        // insertion order. Typing the prefix must narrow the list to the one matching hospital.
        for (String[] hos : new String[][]{{"东营丙", "[东营丙眼科, 东营丙骨科]"}, {"东营乙", "[东营乙儿科]"}}) {
            type(app, R.id.patient_name, hos[0]);
            assertEquals("[" + hos[0] + "医院]", rowTexts(called).toString());
            pickInList(app, R.id.lv_hos, hos[0] + "医院");
            final Spinner sects = (Spinner) inPopup(R.id.sp_sect);
            // The spinner's adapter is set only after that hospital's departments arrive, so its
            // count is read only once it exists.
            assertTrue(app.runUntil(a -> sects.getAdapter() != null, 5000));
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < sects.getAdapter().getCount(); i++) {
                names.append(names.length() == 0 ? "[" : ", ").append(sects.getAdapter().getItem(i));
            }
            assertEquals(hos[1], names + "]");
            // Closes the popup before the next filter is typed.
            inPopup(R.id.iv_out).performClick();
        }
    }

    /**
     * 淄博心内科 holds the helper's doctor plus the 15 made by the loop, so it counts 16. 淄博空科 has
     * none, so it counts 0. The login doctor has no hospital.
     */
    @Test
    public void hospitalsDepartmentsWithCountsDescriptionAndDoctorsFromTheLauncher() {
        JSONObject hospital = hospital("淄博医院", "13900000171", "淄博空科", "淄博心内科");
        doctor(store, "13900000172", "abc123", "淄博看诊医生");
        Object sect = store.first("sect", "sectname", "淄博心内科").get("id");
        for (int i = 2; i <= 16; i++) {
            // The mobiles are 13900001812 through 13900001826, unique and clear of the others in
            // use.
            doctor(store, "139000018" + (10 + i), "abc123", "淄博医生" + i).fluentPut("hosId", hospital.get("id")).put("sectId", sect);
        }
        AppRunner app = loginScreen();
        logIn(app, "13900000172", "abc123");
        click(app, R.id.rl_askDt2);
        final ListView hospitals = (ListView) app.current().findViewById(R.id.lv_hospital_list);
        assertTrue(app.runUntil(a -> rowTexts(hospitals).contains("淄博医院"), 5000));
        clickRow(app, R.id.lv_hospital_list, "淄博医院");
        assertTrue(app.runUntil(AppRunner.on(OfficeActivity.class), 5000));
        final ListView sects = (ListView) app.current().findViewById(R.id.gv_office_list);
        assertTrue(app.runUntil(a -> rowTexts(sects).contains("淄博心内科"), 5000));
        // Each department row yields two texts, a name and a doctor count.
        assertEquals("[淄博空科, 0人, 淄博心内科, 16人]", rowTexts(sects).toString());

        click(app, R.id.iv_me_icon);
        assertTrue(app.runUntil(AppRunner.on(HosInfoActivity.class), 5000));
        assertEquals("淄博医院简介", text(app, R.id.tv_hos_info));
        app.back();

        clickRow(app, R.id.gv_office_list, "淄博空科");
        // An empty department gives the no-doctor toast. The back after it returns to the
        // department list.
        assertTrue(app.runUntil(toast("暂无医生"), 5000));
        app.back();
        clickRow(app, R.id.gv_office_list, "淄博心内科");
        final ListView doctors = (ListView) app.current().findViewById(R.id.lv_doctor);
        assertTrue(app.runUntil(a -> rowTexts(doctors).contains("淄博心内科医生"), 5000));
        // page 2 when the list is flung at its last row
        doctors.setSelection(14);
        app.settle(100, 1000);
        doctors.fling(1000);
        // 淄博医生16 is looked for only after the fling.
        assertTrue(app.runUntil(a -> rowTexts(doctors).contains("淄博医生16"), 5000));
        clickRow(app, R.id.lv_doctor, "淄博心内科医生");
        assertTrue(app.runUntil(AppRunner.on(DoctorInfoCallActivity.class), 5000));
        String card = text(app, R.id.tv_info);
        assertTrue(card, card.contains("姓名：淄博心内科医生") && card.contains("擅长：擅长心脏超声"));
    }

    /**
     * Starts from the booking screens directly rather than from the launcher. One family member,
     * 莱芜父亲, exists beforehand, so the member strip first shows that member and the add chip.
     */
    @Test
    public void bookingAHospitalAndADoctorWithFamilyMembersFromTheHost() {
        hospital("莱芜医院", "13900000161", "莱芜超声科");
        store.insert("family", new JSONObject().fluentPut("username", "莱芜父亲").fluentPut("age", 70).fluentPut("male", false));
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterationActivity.class));
        final ListView hospitals = (ListView) app.current().findViewById(R.id.lv_hosList);
        assertTrue(app.runUntil(a -> rowTexts(hospitals).contains("莱芜医院"), 5000));
        pickInList(app, R.id.lv_hosList, "莱芜医院");
        assertTrue(app.runUntil(AppRunner.on(RegisterationMessageActivity.class), 5000));
        assertEquals("[莱芜医院, 在线, 简介:莱芜医院简介]", rowTexts((ListView) app.current().findViewById(R.id.lv_items)).toString());
        click(app, R.id.bt_action);
        assertTrue(app.runUntil(AppRunner.on(RegisterationMessageSendActivity.class), 5000));
        assertEquals("莱芜医院", text(app, R.id.message));
        assertTrue(app.runUntil(a -> ((RecyclerView) a.current().findViewById(R.id.rv_role)).getChildCount() == 2, 5000));

        // An empty age must be refused as incomplete.
        addMember(app, 1, "莱芜母亲", "");
        assertTrue(app.runUntil(toast("信息不完全"), 3000));
        // A name already in the family table is refused, even with a different age.
        addMember(app, 1, "莱芜父亲", "71");
        assertTrue(app.runUntil(toast("此用户已存在"), 3000));
        addMember(app, 1, "莱芜母亲", "68");
        // A valid member adds a chip and a family row. The new member takes index 1, ahead of the
        // add chip.
        assertTrue(app.runUntil(a -> ((RecyclerView) a.current().findViewById(R.id.rv_role)).getChildCount() == 3, 5000));
        assertEquals(68, store.first("family", "username", "莱芜母亲").getIntValue("age"));
        assertEquals("莱芜母亲", ((TextView) chip(app, 1)).getText().toString());
        chip(app, 1).performClick();
        // Clicking a member chip records its index as the chosen role.
        assertEquals(1, ((RegisterationMessageSendActivity) app.current()).rolePosition);

        app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterationHosActivity.class));
        // The hospital has a single department, so its first department is also the one picked.
        pickDoctor(app, "莱芜医院", "莱芜超声科", "莱芜超声科");
        assertTrue(app.runUntil(AppRunner.on(RegisterationDoctorMessageActivity.class), 5000));
        assertEquals("300元", text(app, R.id.price));
        assertEquals("在线", text(app, R.id.state1));
        assertEquals("莱芜医院", text(app, R.id.name1));
        clickText(app, "申请会诊");
        assertTrue(app.runUntil(AppRunner.on(RegisterationDocMessageSendActivity.class), 5000));
        assertEquals("莱芜超声科医生  莱芜医院  莱芜超声科", text(app, R.id.message));
        // The doctor booking form lists the same family, father and mother plus the add chip, so
        // the add chip sits at index 2.
        assertTrue(app.runUntil(a -> ((RecyclerView) a.current().findViewById(R.id.rv_role)).getChildCount() == 3, 5000));

        // Stopping the server makes the add request fail. The form must show the failure toast and
        // stay open.
        StubServer.stop();
        addMember(app, 2, "莱芜儿子", "40");
        assertTrue(app.runUntil(toast("添加失败"), 5000));
        assertTrue(app.current() instanceof RegisterationDocMessageSendActivity);
    }
}
