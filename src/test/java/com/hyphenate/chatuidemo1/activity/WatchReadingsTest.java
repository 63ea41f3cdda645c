/*
 * Exercises the heart-rate, blood-pressure and ECG reading screens, both as reached by a doctor
 * who logs in and opens a bound patient, and as launched directly with an imei extra. Before each
 * test a StubServer starts with the doctor, account, family and watch handlers; after each, the
 * chat client is logged out. readings() seeds six days of heart and pressure rows and two ECG
 * reports. The tests then check newest values, summary statistics, chart point counts, and the
 * values shown after picking an older time from the popup list. The last test covers an empty
 * device and a stopped server.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.pickInPopup;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.FamilyHandlers;
import stubserver.StubServer;
import stubserver.Store;
import stubserver.WatchHandlers;

/** A watch's heart rates, blood pressures and ECG reports on the readings screens, from a bound patient and from the host. */
@RunWith(RobolectricTestRunner.class)
public class WatchReadingsTest {
    /**
     * Set before each test by startServer and used by readings() and the doctor helper to seed
     * rows.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        FamilyHandlers.install(server);
        WatchHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        // Logging out after each test keeps one test's login from carrying into the next test's
        // login screen.
        EMClient.getInstance().logout(true);
    }

    /**
     * Six days of readings, the last the newest: heart rates 60..110 (highest 110, mean 85),
     * pressures 110/70..135/90 (systolic mean 123, diastolic mean 80); ECG reports of the last two
     * days, the newest regular.
     */
    static void readings(Store store, String device) {
        for (int i = 0; i < 6; i++) {
            // For i from 0 to 5 this gives days 01 to 06 with minutes 10 to 15, for example i = 5
            // gives 2024-05-06 08:15:00; the single "0" prefix only works for days below 10.
            String time = "2024-05-0" + (i + 1) + " 08:1" + i + ":00";
            // Heart rates step by 10: 60, 70, ..., 110.
            store.insert("sensor", new JSONObject().fluentPut("deviceid", device).fluentPut("time", time).fluentPut("heart", 60 + 10 * i));
            // Systolic steps by 5 (110 to 135) and diastolic by 4 (70 to 90); the systolic mean is
            // 735 / 6 = 122.5, shown as 123, and the diastolic mean is 480 / 6 = 80.
            store.insert("bloodpressure", new JSONObject().fluentPut("deviceid", device).fluentPut("time", time)
                    .fluentPut("systolic", 110 + 5 * i).fluentPut("diastolic", 70 + 4 * i));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 20 PNG; the ECG assertions recognise it by its intrinsic width of 40.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Two reports with different rhythm values, the 06 one the newest; the PR interval of 160
        // is what the screen shows as 160.0.
        for (String day : new String[]{"05", "06"}) {
            store.insert("ecgreport", new JSONObject().fluentPut("deviceid", device).fluentPut("time", "2024-05-" + day + " 09:00:00")
                    .fluentPut("image", png.toByteArray()).fluentPut("report", new JSONObject()
                            .fluentPut("ecg.report.rhythm", day.equals("06") ? "0001" : "0002").fluentPut("ecg.report.pr.interval", 160)));
        }
    }

    /**
     * Every readings screen picks its device from the imei extra.
     */
    private static Intent open(Class<? extends Activity> screen, String device) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imei", device);
    }

    /**
     * Counts the entries of data set number line in the chart on the current screen; the tests
     * expect 5 for six seeded readings.
     */
    private static int points(AppRunner app, int line) {
        return ((LineChart) app.current().findViewById(R.id.line_chart1)).getData().getDataSets().get(line).getEntryCount();
    }

    @Test
    public void boundPatientsHeartRateBloodPressureAndEcgFromTheLauncher() {
        JSONObject doctor = doctor(store, "13900000151", "abc123", "威海医生");
        // The bangdocter row binds the patient to the doctor through docterid and carries the
        // watch device whose readings are seeded below.
        JSONObject patient = store.insert("bangdocter", new JSONObject().fluentPut("docterid", doctor.get("id")).fluentPut("qqname", "威海甲")
                .fluentPut("type", "1").fluentPut("male", true).fluentPut("age", 70).fluentPut("deviceid", "6261000000000151"));
        // Runs after insert because the row's id only exists once the store has assigned it;
        // userid and qqid reuse that id.
        patient.fluentPut("userid", patient.get("id")).put("qqid", patient.get("id"));
        readings(store, "6261000000000151");
        AppRunner app = loginScreen();
        logIn(app, "13900000151", "abc123");
        click(app, R.id.rl_findDt2);
        final ListView bound = (ListView) app.current().findViewById(R.id.lv_hospital_list);
        assertTrue(app.runUntil(a -> rowTexts(bound).contains("威海甲"), 5000));
        // The row's check button opens the patient screen, and initTestData on it opens the
        // readings overview for the patient's device.
        clickInRow(app, R.id.lv_hospital_list, "威海甲", R.id.check);
        assertTrue(app.runUntil(AppRunner.on(FamilyApplyMessageActivity.class), 5000));
        click(app, R.id.initTestData);
        assertTrue(app.runUntil(shows(R.id.hr_value, "110"), 10000));

        click(app, R.id.rl_hr);
        assertTrue(app.runUntil(AppRunner.on(HeartDataActiity.class), 5000));
        assertTrue(app.runUntil(shows(R.id.heartValue, "110"), 10000));
        // The newest heart reading is i = 5, so its time ends in 08:15.
        assertEquals("2024-05-06 08:15:00", text(app, R.id.heart_time));
        assertEquals(5, points(app, 0));
        click(app, R.id.time);
        // 08:11 on 05-02 is i = 1, whose heart rate is 60 + 10 = 70.
        pickInPopup(R.id.list_time, "2024-05-02 08:11:00");
        assertEquals("70", text(app, R.id.heartValue));

        app.back();
        click(app, R.id.rl_bg);
        assertTrue(app.runUntil(AppRunner.on(BloodPressureActivity.class), 5000));
        assertTrue(app.runUntil(shows(R.id.sp_value, "135"), 10000));
        assertEquals("90", text(app, R.id.dbp_value));
        click(app, R.id.time);
        // The oldest reading, i = 0, holds 110 / 70.
        pickInPopup(R.id.list_time, "2024-05-01 08:10:00");
        assertEquals("110", text(app, R.id.sp_value));
        assertEquals("70", text(app, R.id.dbp_value));

        app.back();
        click(app, R.id.rl_edc);
        assertTrue(app.runUntil(AppRunner.on(ECGActivity.class), 5000));
        assertTrue(app.runUntil(shows(R.id.xv_state, "齐"), 10000));
        assertEquals("2024-05-06 09:00:00", text(app, R.id.heart_time));
        // The newest report's PR interval, 160, is shown as a float.
        assertEquals("160.0", text(app, R.id.pr));
        click(app, R.id.time);
        // Picking the older report loads it and switches the rhythm state to the other value.
        pickInPopup(R.id.list_time, "2024-05-05 09:00:00");
        assertTrue(app.runUntil(shows(R.id.xv_state, "不齐"), 10000));
        final ImageView ecg = (ImageView) app.current().findViewById(R.id.iv_submitecg);
        // The report image arrives asynchronously, so this polls until the decoded 40-pixel-wide
        // PNG is shown.
        assertTrue(app.runUntil(a -> ecg.getDrawable() != null && ecg.getDrawable().getIntrinsicWidth() == 40, 10000));
    }

    @Test
    public void readingsScreensOpenedFromTheHost() {
        readings(store, "8682000000000152");
        AppRunner app = AppRunner.launch(open(TestDataActivity.class, "8682000000000152"));
        // tv_high1 is the highest heart rate (110) and tv_mean1 the mean, (60 + 110) × 6 / 2 / 6 =
        // 85.
        assertTrue(app.runUntil(shows(R.id.tv_high1, "110"), 10000));
        assertEquals("85", text(app, R.id.tv_mean1));
        // The blood-pressure tab reuses the same summary fields for the systolic and diastolic
        // statistics.
        click(app, R.id.tv_bloodPressure);
        assertEquals("123", text(app, R.id.tv_mean1));
        assertEquals("80", text(app, R.id.tv_mean2));
        assertEquals("90", text(app, R.id.tv_high2));
        // The pressure data are in the chart's second data set (index 1).
        assertEquals(5, points(app, 1));

        readings(store, "6261000000000152");
        app = AppRunner.launch(open(TestDataQqlyActivity.class, "6261000000000152"));
        assertTrue(app.runUntil(shows(R.id.tv_high1, "110"), 10000));
        assertEquals("60", text(app, R.id.tv_low1));
        assertEquals("1", text(app, R.id.tv_alerts));
        click(app, R.id.tv_bloodPressure);
        assertTrue(app.runUntil(shows(R.id.tv_mean2, "80"), 10000));
        assertEquals("123", text(app, R.id.tv_mean1));
        click(app, R.id.tv_submitecg);
        assertTrue(app.runUntil(shows(R.id.xv_state, "齐"), 10000));
        final ImageView ecg = (ImageView) app.current().findViewById(R.id.iv_submitecg);
        assertTrue(app.runUntil(a -> ecg.getDrawable() != null && ecg.getDrawable().getIntrinsicWidth() == 40, 10000));

        // This screen shows pressures as floats, hence 135.0.
        app = AppRunner.launch(open(YuYueDataActivity.class, "6261000000000152"));
        assertTrue(app.runUntil(shows(R.id.sp_value, "135.0"), 10000));
        click(app, R.id.time);
        // 08:12 on 05-03 is i = 2, whose diastolic is 70 + 4 × 2 = 78.
        pickInPopup(R.id.list_time, "2024-05-03 08:12:00");
        assertEquals("78.0", text(app, R.id.dbp_value));
    }

    @Test
    public void aWatchWithoutReadingsSaysSo() {
        // No rows are seeded for this device, so the heart query returns nothing.
        AppRunner app = AppRunner.launch(open(TestDataQqlyActivity.class, "6261000000000153"));
        assertTrue(app.runUntil(toast("暂无数据"), 10000));
        click(app, R.id.tv_bloodPressure);
        // With no pressures the tab shows a toast and leaves the diastolic mean empty.
        assertTrue(app.runUntil(toast("请先测量血压"), 10000));
        assertEquals("", text(app, R.id.tv_mean2));
        // Clears the toasts already shown so the next no-data check cannot match the earlier one.
        ShadowToast.reset();
        app = AppRunner.launch(open(TestDataActivity.class, "8682000000000153"));
        assertTrue(app.runUntil(toast("暂无数据"), 10000));

        // With the server stopped every request fails, so each screen should show its failure
        // toast instead of the no-data one.
        StubServer.stop();
        for (Class<? extends Activity> screen : Arrays.asList(HeartDataActiity.class, ECGActivity.class)) {
            ShadowToast.reset();
            app = AppRunner.launch(open(screen, "6261000000000153"));
            assertTrue(app.runUntil(toast("获取失败"), 10000));
            click(app, R.id.time); // no times arrived: the list opens empty
            // The time list opens in the newest popup window.
            View times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(0, ((ListView) times.findViewById(R.id.list_time)).getCount());
        }
    }
}
