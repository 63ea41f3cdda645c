/*
 * Robolectric tests of the whiteboard splash against a stub server with whiteboard handlers and a
 * restarted application pointed at it. Each test opens the splash, checks the permissions it asks
 * for and grants them all. On the default screen the device is refused with a licence dialog, the
 * platform is "v" and the splash stays. On a pad ("p") it enters Main2Activity, and a saved user
 * token is checked against the store: a known token is replaced with a new one, an unknown one is
 * cleared.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.DemoApplicationTest;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.Main2Activity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

/** The whiteboard's splash (opened by the host) on a TV, Robolectric's default screen, and on a pad. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The four permissions in the order the splash must request them; assertArrayEquals compares
     * the order too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INSTALL_PACKAGES};
    /** The splash shows for at least 2 s; its delayed entry runs as the test moves the looper's clock. */
    private static final AppRunner.Condition ENTERED = new AppRunner.Condition() {
        @Override
        public boolean holds(AppRunner app) {
            // Each poll moves the looper's clock 100 ms, so the delayed entry fires within the 10
            // s limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.current() instanceof Main2Activity;
        }
    };
    private Store store;

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        store = server.store;
        DemoApplicationTest.restartWithLocalWhiteboardServer();
    }

    /** Opens the splash and answers its permission request with all granted. */
    private AppRunner splash() {
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertArrayEquals(PERMISSIONS, shadowOf(app.current()).getLastRequestedPermission().requestedPermissions);
        app.current().onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return app;
    }

    @Test
    public void tvIsRefusedByTheLicenceServerAndStays() {
        AppRunner app = splash();
        // The refusal names the device by API.HDID.
        final String refusal = API.HDID + " 当前设备未认证，请联系认证厂家授权后使用该应用";
        assertTrue(app.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        assertTrue(AppRunner.on(WelcomeActivity.class).holds(app));
        assertEquals(refusal, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message)).getText().toString());
        assertEquals("v", API.PLATFORM);
        // Another 2.5 s, past the splash's 2 s minimum, still leaves it on the splash.
        app.settle(2500, 4000);
        assertTrue(app.current() instanceof WelcomeActivity);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void padEntersTheMainScreenRefreshingASavedToken() {
        // An empty saved token still enters.
        LicenseUtils.saveUT(RuntimeEnvironment.getApplication(), "");
        assertTrue(splash().runUntil(ENTERED, 10000));
        assertEquals("p", API.PLATFORM);

        JSONObject token = new JSONObject();
        token.put("token", "saved-token");
        token.put("userId", "1");
        store.insert("wbTokens", token);
        LicenseUtils.saveUT(RuntimeEnvironment.getApplication(), "saved-token");
        assertTrue(splash().runUntil(ENTERED, 10000));
        // The row's token read after the splash ran equals API.UT, and the next line shows it is
        // no longer "saved-token", so the stored row now holds the refreshed token.
        assertEquals(token.getString("token"), API.UT);
        assertFalse("saved-token".equals(API.UT));
        // The refreshed token is also what is saved on the device.
        assertEquals(API.UT, LicenseUtils.loadUT(RuntimeEnvironment.getApplication()));

        LicenseUtils.saveUT(RuntimeEnvironment.getApplication(), "unknown-token");
        assertTrue(splash().runUntil(ENTERED, 10000));
        // A token the store does not know leaves API.UT empty, yet the pad still enters.
        assertEquals("", API.UT);
    }
}
