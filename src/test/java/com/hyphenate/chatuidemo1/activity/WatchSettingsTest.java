/*
 * Exercises the SOS numbers and switches on a type 2 watch's settings screen, reached from the
 * watch picker or launched directly by imei. Before each test a StubServer with the watch handlers
 * starts, and watch rows seeded in its store are read again after each change. addNumber drives
 * the add dialog. The tests check that numbers fill the free slots, that deleting one shifts the
 * rest up, and that a single switch change reaches its field. They also check that empty, short,
 * fourth and unknown-watch entries are refused.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.WatchUserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WatchHandlers;

/** From the watch list (started from the host) to a watch's SOS numbers and switches. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    /**
     * Set before each test; the tests seed watch rows here and read back the fields the screen
     * saved.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        WatchHandlers.install(server);
        store = server.store;
    }

    /**
     * Opens the settings screen directly for one device, skipping the picker.
     */
    private static AppRunner settings(String device) {
        return AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), WatchQqlySettingActivity.class).putExtra("imei", device));
    }

    /**
     * Opens the add dialog, types the number into the dialog's view, presses OK and idles the main
     * looper so the validation toast or request is posted before the caller checks it.
     */
    private static void addNumber(AppRunner app, String number) {
        click(app, R.id.sos_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numbersAreAddedAndDeletedAndASwitchSetFromTheWatchList() {
        // A value of '0' marks an empty SOS slot; here only sos1 is taken, so additions go to sos2
        // and then sos3.
        JSONObject watch = store.insert("watch", JSON.parseObject("{deviceid:'6261000000000161',type:2,heart:1,submitbloodpressure:0,"
                + "submitsport:1,trajectory:0,sos1:'13900000161',sos2:'0',sos3:'0'}"));
        WatchUserBean watchs = new Gson().fromJson("{list:[{name:'日照李爷爷',imei:'8682000000000161',type:1},"
                + "{name:'日照张奶奶',imei:'6261000000000161',type:2}]}", WatchUserBean.class);
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), SelectWatchActivity.class)
                .putExtra("watchs", watchs).putExtra("state", 5));
        ListView watches = (ListView) app.current().findViewById(R.id.select_list);
        // Each picker row gives two texts, the watch name and its button text, so two watches give
        // four entries.
        assertEquals(Arrays.asList("日照李爷爷", "选择", "日照张奶奶", "选择"), rowTexts(watches));
        // Adapter position 1 is the second watch, the type 2 one whose row was inserted above;
        // clicking it opens its settings.
        watches.getAdapter().getView(1, null, watches).performClick();
        assertTrue(app.runUntil(AppRunner.on(WatchQqlySettingActivity.class), 5000));
        final ListView numbers = (ListView) app.current().findViewById(R.id.list_sos);
        assertTrue(app.runUntil(a -> rowTexts(numbers).contains("13900000161"), 10000));
        app.settle(300, 3000);

        // Only the step switch is clicked; submitsport goes from 1 to 0 while heart stays 1,
        // showing just that field was sent.
        click(app, R.id.sv_watchStep);
        assertTrue(app.runUntil(a -> "0".equals(watch.getString("submitsport")), 10000));
        assertEquals("1", watch.getString("heart"));

        addNumber(app, "13900000162");
        // The success toast is waited for before the next addition, so the two saves don't
        // overlap.
        assertTrue(app.runUntil(toast("设置成功!"), 10000));
        addNumber(app, "13900000163");
        assertTrue(app.runUntil(a -> rowTexts(numbers).contains("13900000163"), 10000));
        assertEquals("13900000162", watch.getString("sos2"));
        assertEquals("13900000163", watch.getString("sos3"));

        // Deleting asks for confirmation in a popup; its OK button sends the delete.
        clickInRow(app, R.id.list_sos, "13900000161", R.id.sos_delete);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_ok).performClick();
        assertTrue(app.runUntil(toast("删除成功!"), 10000));
        // After deleting sos1 the remaining numbers move up one slot and the freed last slot goes
        // back to '0'.
        assertEquals(Arrays.asList("13900000162", "13900000163", "0"),
                Arrays.asList(watch.getString("sos1"), watch.getString("sos2"), watch.getString("sos3")));
        assertTrue(!rowTexts(numbers).contains("13900000161"));
    }

    @Test
    public void anEmptyWrongOrFourthNumberOrAnUnknownWatchIsRefused() {
        // All three slots are filled, so any further number is refused before a request is made.
        store.insert("watch", JSON.parseObject("{deviceid:'6261000000000162',type:2,sos1:'13900000164',sos2:'13900000165',sos3:'13900000166'}"));
        AppRunner app = settings("6261000000000162");
        final ListView numbers = (ListView) app.current().findViewById(R.id.list_sos);
        assertTrue(app.runUntil(a -> rowTexts(numbers).contains("13900000166"), 10000));
        // The empty, seven-digit and fourth-number cases each get their own toast, checked at once
        // without polling.
        addNumber(app, "");
        assertTrue(toast("请输入需绑定的电话号码").holds(app));
        addNumber(app, "1390000");
        assertTrue(toast("请输入正确电话号码").holds(app));
        addNumber(app, "13900000167");
        assertTrue(toast("您已设置三个紧急联系人!").holds(app));

        // No watch row exists for this device; the save fails and the final assertion checks that
        // no row was created for it.
        app = settings("6261000000000163");
        app.settle(300, 3000);
        addNumber(app, "13900000167");
        assertTrue(app.runUntil(toast("设置失败!"), 10000));
        assertEquals(null, store.first("watch", "deviceid", "6261000000000163"));
    }
}
