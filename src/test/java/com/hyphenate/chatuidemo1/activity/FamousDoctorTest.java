/*
 * Drives the app's screens under Robolectric against an in-process server whose handlers are
 * installed per test and whose Store rows the tests both seed and inspect. Each test logs in or
 * launches a screen directly, clicks through it with the Screens helpers, and waits on
 * AppRunner.runUntil for a screen, toast or view text before taking the next step. When one
 * activity returns a result to another, the test passes the finished activity's result code and
 * intent to the caller with receiveResult and then checks the caller. Rows the test inserted are
 * asserted on again after the app acts, so those checks rely on the server changing the same
 * objects.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.clickRow;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.find;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.position;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import stubserver.AccountHandlers;
import stubserver.AppointmentHandlers;
import stubserver.DirectoryHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** A top-up by Alipay from 我的账户; from the host, appointments, evaluations, case records and a paid booking. */
@RunWith(RobolectricTestRunner.class)
public class FamousDoctorTest {
    /**
     * Store of the server started for the current test; every test seeds its tables and reads
     * results back through it.
     */
    private Store store;

    /**
     * Starts a server before each test and installs the doctor, appointment, directory and account
     * handlers the tests call; the store is taken from the server after installation.
     */
    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AppointmentHandlers.install(server);
        DirectoryHandlers.install(server);
        AccountHandlers.install(server);
        store = server.store;
    }

    /**
     * Logs the chat client out after each test so the next test's login does not find a signed-in
     * session.
     */
    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    /**
     * Top-up flow: invalid amount, a valid amount, no payment type, a failed Alipay payment, then
     * a successful one.
     */
    @Test
    public void topUpOpensPaymentWhoseAlipayOrderIsKeptAndLeftUnpaid() {
        JSONObject doctor = doctor(store, "13900000221", "abc123", "青岛医生");
        AppRunner app = loginScreen();
        logIn(app, "13900000221", "abc123");
        click(app, R.id.rl_me2);
        click(app, R.id.rl_me_account);
        assertTrue(app.runUntil(AppRunner.on(MyAccountActivity.class), 5000));
        click(app, R.id.btn_pay);
        // Confirms the amount dialog while its field is still empty, which the app must refuse
        // with the invalid-number toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(toast("请输入有效的数字"), 3000));
        click(app, R.id.btn_pay);
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        // Gives the dialog's EditText the value 12.5, the amount later expected on the payment
        // screen and in the stored order.
        find(amount.getWindow().getDecorView(), EditText.class).setText("12.5");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(AppRunner.on(PaymentActivity.class), 5000));
        assertEquals("问扁鹊-账户充值 12.5元", text(app, R.id.tv_goods_name) + " " + text(app, R.id.tv_price));
        // A top-up offers no account-balance option, so that row must be hidden.
        assertFalse(app.current().findViewById(R.id.rl_account).isShown());

        click(app, R.id.btn_ok);
        assertTrue(app.runUntil(toast("请选择支付类型"), 3000));
        // Counts the order rows before paying so the new Alipay order sits at index orders
        // afterwards.
        int orders = store.table("payorder").size();
        click(app, R.id.rl_ap);
        click(app, R.id.btn_ok);
        // With no prepared answer the pay call is expected to fail; the order is still kept and
        // the payment screen stays open.
        assertTrue(app.runUntil(toast("支付失败"), 10000));
        JSONObject order = store.table("payorder").get(orders);
        assertEquals("问扁鹊-账户充值 12.5", order.getString("subject") + " " + order.getString("total_fee"));
        assertTrue(app.current() instanceof PaymentActivity);

        Activity payment = app.current();
        // Makes the next pay call report success, so this tap finishes the payment screen and the
        // doctor's row is credited with 12.5.
        PayTask.answerNextPayAsPaidForTest();
        click(app, R.id.btn_ok);
        assertTrue(app.runUntil(a -> payment.isFinishing(), 10000));
        assertEquals(12.5, doctor.getDoubleValue("money"), 0);
    }

    /**
     * Type codes as the assertions use them: 1 waiting, 2 confirmed, 6 after cancelling, 3 after
     * meeting, 4 after evaluating.
     */
    @Test
    public void appointmentsFromTheHostAreCancelledOrMetAndEvaluated() {
        JSONObject doctor = doctor(store, "13900000222", "abc123", "青岛名医");
        JSONObject waiting = store.insert("appointment", new JSONObject().fluentPut("type", 1)
                .fluentPut("userDoctor", doctor.get("id")).fluentPut("doctorname", "青岛待确认"));
        JSONObject confirmed = store.insert("appointment", new JSONObject().fluentPut("type", 2)
                .fluentPut("userDoctor", doctor.get("id")).fluentPut("doctorname", "青岛已确认"));
        // Waits until the confirmed row is listed so both seeded rows are present before either is
        // clicked.
        AppRunner app = myAppointments("13900000222", "青岛已确认");

        clickRow(app, R.id.contact_famous_list, "青岛待确认");
        assertTrue(app.runUntil(AppRunner.on(FamousActivity.class), 5000));
        assertEquals("请耐心等待医生确认，医生确认后将不能取消预约", text(app, R.id.appointment_tv_status));
        click(app, R.id.appointment_bt_cancel);
        // Accepts the cancel confirmation; the status text and type 6 follow from the server's
        // reply.
        clickText(app, "确定");
        assertTrue(app.runUntil(shows(R.id.appointment_tv_status, "您已取消此次服务，我们将为您退款"), 5000));
        assertEquals(6, waiting.getIntValue("type"));
        app.back();

        clickRow(app, R.id.contact_famous_list, "青岛已确认");
        assertTrue(app.runUntil(AppRunner.on(FamousActivity.class), 5000));
        // Kept so the evaluation's result can be delivered to this instance after the evaluation
        // screen is left.
        Activity famous = app.current();
        click(app, R.id.btn_met);
        clickText(app, "确定");
        assertTrue(app.runUntil(shows(R.id.appointment_tv_status, "已确认见面，请您评价此次服务"), 5000));
        assertEquals(3, confirmed.getIntValue("type"));
        click(app, R.id.btn_evaluate);
        assertTrue(app.runUntil(AppRunner.on(EvaluationActivity.class), 5000));
        assertTrue(app.runUntil(shows(R.id.tv_eva_name, "青岛名医"), 5000));
        // Submitting before any rating is given must be refused.
        click(app, R.id.btn_eva_submit);
        assertTrue(app.runUntil(toast("请给出评分"), 3000));
        // Each rating bar receives a touch lift at x 100, y 5; the stored itemone of 5 checked
        // below is what these touches are expected to produce.
        for (int bar : new int[]{R.id.rb_evaluate_total, R.id.rb_evaluate_instant, R.id.rb_evaluate_effect}) {
            app.current().findViewById(bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 5, 0));
        }
        type(app, R.id.et_eva_input, "青岛很耐心");
        Activity evaluation = app.current();
        click(app, R.id.btn_eva_submit);
        assertTrue(app.runUntil(a -> evaluation.isFinishing(), 5000));
        // The evaluation is found by its text; its userto must be the doctor's id.
        JSONObject stored = store.first("evaluation", "other", "青岛很耐心");
        assertEquals(doctor.getString("id") + " 5", stored.getString("userto") + " " + stored.getString("itemone"));
        app.back();
        // Hands the finished evaluation's result code and intent to the appointment screen, which
        // then shows the evaluated status and sets type 4.
        shadowOf(famous).receiveResult(new Intent(famous, EvaluationActivity.class),
                shadowOf(evaluation).getResultCode(), shadowOf(evaluation).getResultIntent());
        assertTrue(app.runUntil(shows(R.id.appointment_tv_status, "已评价，感谢您宝贵的意见!"), 5000));
        assertEquals(4, confirmed.getIntValue("type"));

        // the doctor's page (opened by the host) shows the card and the evaluation; no chat for this doctor
        AppRunner page = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), DoctorActivity.class).putExtra("_doctor_id", doctor.getIntValue("id")));
        // The doctor page runs in its own AppRunner; its brief evaluation list loads from the
        // server, so the test waits for the text to appear.
        assertTrue(page.runUntil(a -> rowTexts((ListView) a.current().findViewById(R.id.evaluate_brief_list)).contains("青岛很耐心"), 5000));
        assertEquals("青岛名医", text(page, R.id.tv_doctor_info_name));
        // Chat is not enabled for this doctor, so starting one gives a toast.
        click(page, R.id.btn_begin_chat);
        assertTrue(page.runUntil(toast("该医生暂未开通此功能"), 3000));
    }

    /**
     * Booking flow: a case record is created, a family member is picked, the record is attached,
     * and the booking is paid.
     */
    @Test
    public void caseRecordForABookingIsRefusedWithoutHospitalThenStoredForTheMemberPicked() {
        JSONObject doctor = doctor(store, "13900000223", "abc123", "青岛约见");
        // The slot starts at 20:00 local time and ends 3600000 ms, one hour, later, which the
        // spinner shows as 20:00 to 21:00.
        long evening = new GregorianCalendar(2027, 0, 5, 20, 0).getTimeInMillis();
        store.insert("reservation", new JSONObject().fluentPut("userId", doctor.get("id")).fluentPut("availableTime", evening)
                .fluentPut("availableTimeEnd", evening + 3600000).fluentPut("availableAddress", "青岛门诊楼").fluentPut("charge", 300));
        // Two family members and an earlier record seed the pickers; 青岛旧友 is deleted later, and
        // 青岛旧病历 serves the row-recycling check.
        store.insert("family", new JSONObject().fluentPut("username", "青岛家人").fluentPut("age", 61).fluentPut("male", true));
        store.insert("family", new JSONObject().fluentPut("username", "青岛旧友").fluentPut("age", 40));
        store.insert("medicalrecord", new JSONObject().fluentPut("hosname", "青岛旧病历").fluentPut("image", ""));
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ReserveFamousActivity.class)
                .putExtra("_doctor_id", doctor.getIntValue("id")).putExtra("_doctor_name", "青岛约见"));
        // Kept to receive the chosen case record later.
        Activity reserve = app.current();
        Spinner slots = (Spinner) app.current().findViewById(R.id.spinner_reserve_info);
        // One reservation row gives one spinner entry, whose text joins start and end with a row
        // of dashes.
        assertTrue(app.runUntil(a -> slots.getAdapter().getCount() == 1, 5000));
        assertEquals("27-01-05 20:00-----27-01-05 21:00", ((TextView) slots.getAdapter().getView(0, null, slots).findViewById(R.id.tv_reserve_time)).getText().toString());
        type(app, R.id.et_description, "青岛复诊");
        // A description alone is not enough: without an attached record the confirm is refused.
        click(app, R.id.tv_confirm);
        assertTrue(app.runUntil(toast("信息填写不完整"), 3000));

        click(app, R.id.iv_reserve_add_case);
        assertTrue(app.runUntil(AppRunner.on(CaseHistoryActivity.class), 5000));
        // Opened from a booking, the record list shows its OK button for picking.
        assertTrue(app.current().findViewById(R.id.btn_ok).isShown());
        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(NewCaseHistoryActivity.class), 5000));
        Activity form = app.current();
        click(app, R.id.tv_new_case_assume_time);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String visit = text(app, R.id.tv_new_case_assume_time);
        // No hospital is filled in yet, so saving is refused.
        click(app, R.id.btn_new_case_confirm);
        assertTrue(app.runUntil(toast("请填写医院科室"), 3000));
        type(app, R.id.et_new_case_hospital, "青岛医院心内科");
        click(app, R.id.tv_new_case_role);
        assertTrue(app.runUntil(AppRunner.on(SelectRoleActivity.class), 5000));
        assertEquals("亲情账号", text(app, R.id.title_name));
        assertTrue(app.runUntil(a -> rowTexts((ListView) a.current().findViewById(R.id.lv_select_role_list)).contains("青岛旧友"), 5000));
        // Deletes 青岛旧友 with its row's delete icon; the reopened list must no longer show it.
        clickInRow(app, R.id.lv_select_role_list, "青岛旧友", R.id.iv_role_item_delete);
        click(app, R.id.iv_msg);
        type(app, R.id.et_new_role_name, "青岛新人");
        type(app, R.id.et_new_role_age, "30");
        click(app, R.id.rb_new_role_female);
        // The new member appears in the list at once, while its server row is written
        // asynchronously, hence the wait on the store.
        clickText(app, "完成");
        assertTrue(rowTexts((ListView) app.current().findViewById(R.id.lv_select_role_list)).contains("青岛新人"));
        assertTrue(app.runUntil(a -> store.first("family", "username", "青岛新人") != null, 5000));
        JSONObject added = store.first("family", "username", "青岛新人");
        assertEquals("30 true", added.getString("age") + " " + added.getString("male"));
        // reopened, the list is the server's: the deleted member stays gone
        app.back();
        // Reopening reloads the list from the server, so the test waits for a seeded member and
        // then checks both the added and the deleted one.
        click(app, R.id.tv_new_case_role);
        assertTrue(app.runUntil(AppRunner.on(SelectRoleActivity.class), 5000));
        Activity roles = app.current();
        assertTrue(app.runUntil(a -> rowTexts((ListView) a.current().findViewById(R.id.lv_select_role_list)).contains("青岛家人"), 5000));
        List<String> members = rowTexts((ListView) roles.findViewById(R.id.lv_select_role_list));
        assertTrue(members.contains("青岛新人"));
        assertFalse(members.contains("青岛旧友"));
        // Tapping a row's edit control picks that member and finishes the picker at once.
        clickInRow(app, R.id.lv_select_role_list, "青岛家人", R.id.role_edit);
        assertTrue(roles.isFinishing());
        app.back();
        // Delivers the picker's result to the form, which fills the role field from it.
        shadowOf(form).receiveResult(new Intent(form, SelectRoleActivity.class), shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("青岛家人 61岁 女", text(app, R.id.tv_new_case_role));
        // Counts records before saving so the new one is read at that index.
        int records = store.table("medicalrecord").size();
        click(app, R.id.btn_new_case_confirm);
        assertTrue(app.runUntil(toast("创建成功"), 5000));
        JSONObject record = store.table("medicalrecord").get(records);
        // The record's other field holds the role text exactly as the form showed it.
        assertEquals("青岛医院心内科 青岛家人 61岁 女", record.getString("hosname") + " " + record.getString("other"));
        // A successful save clears the hospital field.
        assertEquals("", text(app, R.id.et_new_case_hospital));

        // 我的病历 lists it; picked, it is attached and the booking goes on to its payment
        app.back();
        // Back on the record list, the new record must show both its hospital and the visit date
        // picked above.
        ListView cases = (ListView) app.current().findViewById(R.id.lv_case);
        assertTrue(app.runUntil(a -> rowTexts(cases).contains("青岛医院心内科"), 5000));
        assertTrue(rowTexts(cases).contains(visit));
        Activity caseList = app.current();
        clickInRow(app, R.id.lv_case, "青岛医院心内科", R.id.cb_check);
        // a row reused for another record shows that record's box, and its own again when back
        View row = cases.getAdapter().getView(position(cases, "青岛旧病历"), null, cases);
        cases.getAdapter().getView(position(cases, "青岛医院心内科"), row, cases);
        assertTrue(((CheckBox) row.findViewById(R.id.cb_check)).isChecked());
        cases.getAdapter().getView(position(cases, "青岛旧病历"), row, cases);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_check)).isChecked());
        // OK finishes the list with the picked record as its result.
        click(app, R.id.btn_ok);
        assertTrue(caseList.isFinishing());
        app.back();
        // Passes the list's result to the booking screen so the record counts as attached.
        shadowOf(reserve).receiveResult(new Intent(reserve, CaseHistoryActivity.class), shadowOf(caseList).getResultCode(), shadowOf(caseList).getResultIntent());
        click(app, R.id.tv_confirm);
        assertTrue(app.runUntil(AppRunner.on(PaymentActivity.class), 5000));
        // The charge of 300 is shown with one decimal.
        assertEquals("300.0元", text(app, R.id.tv_price));
        // Paying 300 from the account balance is refused with the top-up toast.
        click(app, R.id.rl_account);
        click(app, R.id.btn_ok);
        assertTrue(app.runUntil(toast("账户余额不足，请充值"), 3000));

        // paid by Alipay: the booking is stored, opened and listed in 我的预约
        click(app, R.id.rl_ap);
        // Makes the Alipay payment succeed, after which the booking is stored and its appointment
        // screen opens.
        PayTask.answerNextPayAsPaidForTest();
        click(app, R.id.btn_ok);
        assertTrue(app.runUntil(AppRunner.on(FamousActivity.class), 10000));
        // The time shows date and start, with only the end hour after 至, followed by the place.
        assertEquals("2027-01-05 20:00至21:00 青岛门诊楼", text(app, R.id.appointment_tv_time) + " " + text(app, R.id.appointment_tv_place));
        // The stored appointment is found by its description and starts at type 1, waiting for the
        // doctor.
        assertEquals(1, store.first("appointment", "information", "青岛复诊").getIntValue("type"));
        // Logging in as the doctor, 我的预约 must list the booking under the doctor's name.
        myAppointments("13900000223", "青岛约见");
    }

    /**
     * Image handling: a picture chosen for one record is uploaded and stored with it, but not
     * reused for the next record.
     */
    @Test
    public void caseRecordsKeepTheirOwnImagesWhenEditedOrAddedAfterAnother() throws Exception {
        store.insert("family", new JSONObject().fluentPut("username", "烟台家人").fluentPut("age", 50));
        // Counts rows before the flow so new records and uploads can be found by index and size.
        int records = store.table("medicalrecord").size();
        int uploads = store.table("upload").size();
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), CaseHistoryActivity.class));
        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(NewCaseHistoryActivity.class), 5000));
        Activity form = app.current();
        // A three-byte temp file serves as the chosen picture; the stored image path is checked
        // against its .jpg ending.
        File picture = File.createTempFile("case", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        click(app, R.id.im_btn_new_case_photo);
        assertTrue(app.runUntil(AppRunner.on(ImageSelectorActivity.class), 5000));
        app.back();
        // Leaves the selector and supplies its result by hand: RESULT_OK with outputList holding
        // the file's path.
        shadowOf(form).receiveResult(new Intent(form, ImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(asList(picture.getPath()))));
        // Choosing the picture uploads it right away; the upload table growing shows that it
        // arrived.
        assertTrue(app.runUntil(a -> store.table("upload").size() > uploads, 5000));
        app.settle(300, 3000);
        fillCase(app, form, "烟台医院");
        assertTrue(app.runUntil(a -> store.table("medicalrecord").size() == records + 1, 5000));
        JSONObject first = store.table("medicalrecord").get(records);
        String image = first.getString("image");
        // The message argument shows the actual image value if the check fails.
        assertTrue(image, image.endsWith(".jpg"));
        // The same form saved again for a second record must not carry over the first record's
        // image.
        fillCase(app, form, "烟台二院");
        assertTrue(app.runUntil(a -> store.table("medicalrecord").size() == records + 2, 5000));
        assertEquals("", store.table("medicalrecord").get(records + 1).getString("image"));

        // edited without picking images again, the record keeps its image; a record gone from the server is not modified
        app.back();
        ListView cases = (ListView) app.current().findViewById(R.id.lv_case);
        assertTrue(app.runUntil(a -> rowTexts(cases).contains("烟台医院"), 5000));
        // Opens the first record for editing through its row's edit control.
        clickInRow(app, R.id.lv_case, "烟台医院", R.id.case_edit);
        assertTrue(app.runUntil(AppRunner.on(NewCaseHistoryActivity.class), 5000));
        type(app, R.id.et_new_case_hospital, "烟台医院眼科");
        click(app, R.id.btn_new_case_confirm);
        assertTrue(app.runUntil(toast("修改成功"), 5000));
        // Edited without choosing images again, the row keeps its old image; first is the stored
        // row, so its fields show the server's update.
        assertEquals("烟台医院眼科 " + image, first.getString("hosname") + " " + first.getString("image"));
        // Removing the row from the store makes the next save of the same edit fail.
        store.table("medicalrecord").remove(first);
        click(app, R.id.btn_new_case_confirm);
        assertTrue(app.runUntil(toast("修改失败"), 5000));
    }

    /** Fills the new case form (the visit today, 烟台家人) and confirms it. */
    private static void fillCase(AppRunner app, Activity form, String hospital) {
        // Accepts the preset date, types the hospital, picks 烟台家人, hands the picker's result to
        // form and saves; the caller waits for the stored row.
        click(app, R.id.tv_new_case_assume_time);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(app, R.id.et_new_case_hospital, hospital);
        click(app, R.id.tv_new_case_role);
        assertTrue(app.runUntil(AppRunner.on(SelectRoleActivity.class), 5000));
        Activity roles = app.current();
        assertTrue(app.runUntil(a -> rowTexts((ListView) roles.findViewById(R.id.lv_select_role_list)).contains("烟台家人"), 5000));
        clickInRow(app, R.id.lv_select_role_list, "烟台家人", R.id.role_edit);
        app.back();
        shadowOf(form).receiveResult(new Intent(form, SelectRoleActivity.class), shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        click(app, R.id.btn_new_case_confirm);
    }

    /** Logs in (password abc123) and opens 我的预约, waiting until it lists the name. */
    private static AppRunner myAppointments(String mobile, String listed) {
        AppRunner app = loginScreen();
        logIn(app, mobile, "abc123");
        ((Main2Activity) app.current()).clickFamous();
        app.settle(100, 1000);
        ListView list = (ListView) app.current().findViewById(R.id.contact_famous_list);
        // The list fills from the server, so the test waits until the name appears.
        assertTrue(app.runUntil(a -> rowTexts(list).contains(listed), 5000));
        return app;
    }
}
