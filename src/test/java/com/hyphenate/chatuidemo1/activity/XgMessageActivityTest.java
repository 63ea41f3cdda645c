/*
 * Exercises the push-message screen: a doctor logs in, opens it from the main screen's message
 * icon and first sees the no-data toast. Twelve notifications are then saved through
 * NotificationService, and the reload hook that the open screen registered under "XgMessage" is
 * called directly. After that the whole list should be shown, including the newest entry. The
 * server is started inside the test, and the chat client is logged out afterwards.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.service.NotificationService;
import com.hyphenate.chatuidemo1.service.XGNotification;
import com.hyphenate.chatuidemo1.util.PushMessageUpDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.DoctorHandlers;
import stubserver.StubServer;

/** The push messages kept in the app's database, from the main screen's message icon. */
@RunWith(RobolectricTestRunner.class)
public class XgMessageActivityTest {

    @After
    public void signOut() {
        // Logging out keeps this login from carrying into other tests.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void keptPushMessagesAreListedNewestFirst() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        doctor(server.store, "13900000091", "abc123", "德州医生");
        AppRunner app = loginScreen();
        logIn(app, "13900000091", "abc123");

        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(XgMessageActivity.class), 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen checks after 1 s
        assertTrue(app.runUntil(toast("暂无数据"), 5000));

        // messages arrive: kept in the database, and the open screen told to reload
        NotificationService service = NotificationService.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            // The day wraps with i % 9 + 1, for example i = 9 gives day 01 and i = 12 gives day
            // 04, so dates repeat and don't follow save order.
            service.save(new XGNotification("会诊提醒" + i, "内容" + i, "2020-05-0" + (i % 9 + 1)));
        }
        // With twelve saved and pages of ten taken newest-saved first, entries 12 down to 3 fill
        // page 1, so page 2 begins with number 2.
        assertEquals("会诊提醒2", service.getScrollData(2, 10, null).get(0).getTitle());
        // Calls the reload hook the screen registered, as an arriving message would, then idles
        // the looper so the new list is shown.
        PushMessageUpDataUtils.mMessageUpDataMap.get("XgMessage").upData();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) app.current().findViewById(R.id.rv_pushMessage);
        // All twelve rows are listed, not just one page of ten.
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("会诊提醒12"));
    }
}
