/*
 * Checks B-mode imaging on the handheld ultrasound screen against the probe ProbeHandlers serves,
 * by watching the Bitmap shown in base_image and the probe's row in the server store. Setup joins
 * the probe's Wi-Fi network before any test runs, so the screen finds the probe unless a test
 * stops it or joins another network. Each test logs in a new doctor and opens the screen through
 * ultrasoundScreen. bands reads the centre column of an image to count bright reflectors, and
 * nextImage waits for a different Bitmap object to appear.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.joinWifi;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.mimero.imaging.PreferenceStore;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.ScanRenderer;
import com.mimero.wirelessusgkit.view.USScaleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorHandlers;
import stubserver.ProbeHandlers;
import stubserver.StubServer;

/** B mode: the handheld ultrasound screen from the main screen's tile, the stand-in WMP probe. */
@RunWith(RobolectricTestRunner.class)
public class HandheldUltrasoundTest {
    /**
     * Server for the current test; its store holds the doctor and the probe row checked after
     * presets and freeze.
     */
    private StubServer server;

    /**
     * Serves the default probe and joins its network before any test opens the screen.
     */
    @Before
    public void startServers() throws Exception {
        server = StubServer.start();
        DoctorHandlers.install(server);
        ProbeHandlers.install(server);
        joinWifi(ProbeHandlers.NAME);
    }

    /**
     * getCurrent can be null, so stop is called only when a renderer exists.
     */
    @After
    public void stopProbeLink() {
        ScanRenderer current = ScanManager.getInstance(RuntimeEnvironment.getApplication()).getCurrent();
        if (current != null) {
            current.stop();
        }
        ProbeHandlers.stop();
        EMClient.getInstance().logout(true);
    }

    /**
     * Covers live imaging, gain, depth, presets and freeze in turn on one screen.
     */
    @Test
    public void liveImageShowsReflectorsAndFollowsGainDepthPresetAndFreeze() {
        AppRunner app = ultrasoundScreen("13900000191");
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Live"), 5000));
        Bitmap first = nextImage(app, null);
        assertEquals("Depth: 16cm", text(app, R.id.base_zoomlabel));
        // The first frame's centre column holds five bright bands at 16 cm depth.
        int[] bands = bands(first);
        assertEquals(5, bands[0]);

        // Ten gain-up taps must reach a gain label of 90, after which the brightest grey must
        // exceed the first frame's.
        for (int i = 0; i < 10; i++) {
            click(app, R.id.usg_gain_up);
        }
        assertTrue(app.runUntil(shows(R.id.base_gainlabel, "Gain: 90"), 5000));
        assertTrue(app.runUntil(a -> bands(image(a))[1] > bands[1], 5000));

        float scale = ((USScaleView) app.current().findViewById(R.id.base_scale)).getScale();
        click(app, R.id.usg_zoom_out);
        assertTrue(app.runUntil(shows(R.id.base_zoomlabel, "Depth: 14cm"), 5000));
        // Reducing the depth to 14 cm leaves four bands, and the scale view's factor grows.
        assertTrue(app.runUntil(a -> bands(image(a))[0] == 4, 5000));
        assertTrue(((USScaleView) app.current().findViewById(R.id.base_scale)).getScale() > scale);

        // the wheel of presets: abdomen, gynecology, obstetric, cardiac, urology, kidney
        click(app, R.id.usg_presets);
        View wheel = app.current().findViewById(R.id.usg_presets_wheel);
        // One wheel row is a fifth of the wheel's height; the drag moves up five rows from the
        // centre.
        float row = wheel.getHeight() / 5f;
        drag(wheel, wheel.getHeight() / 2f, wheel.getHeight() / 2f - 5 * row);
        // The chosen preset's gain 40 and zoom 1 must reach the probe's server row and be saved
        // under WMP_GAIN and WMP_ZOOM.
        assertTrue(app.runUntil(a -> probe().getIntValue("gain") == 40 && probe().getIntValue("zoom") == 1, 5000));
        assertEquals(40, PreferenceStore.getInstance(null).getInt("WMP_GAIN", 0));
        assertEquals(1, PreferenceStore.getInstance(null).getInt("WMP_ZOOM", 0));

        click(app, R.id.usg_freeze);
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Frozen"), 5000));
        // Freezing sets the probe row's frozen flag, and no other Bitmap may replace the shown one
        // within a second.
        assertTrue(probe().getBooleanValue("frozen"));
        Bitmap frozen = image(app);
        assertFalse(app.runUntil(a -> image(a) != frozen, 1000));
        assertSame(frozen, image(app));
    }

    @Test
    public void aProbeSwitchedOnLateIsJoinedAtALaterCheck() {
        // The probe is stopped before the screen opens, so the first checks find nothing; after
        // install, a later check connects.
        ProbeHandlers.stop();
        AppRunner app = ultrasoundScreen("13900000192");
        assertFalse(app.runUntil(a -> image(a) != null, 1500));
        assertEquals("探头未连接", text(app, R.id.base_live_label));
        ProbeHandlers.install(server);
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Live"), 5000));
        nextImage(app, null);
    }

    @Test
    public void anOrdinaryWifiNetworkIsNoProbe() {
        // Joining a network not named after the probe leaves the screen unconnected.
        joinWifi("Clinic Office");
        AppRunner app = ultrasoundScreen("13900000193");
        assertEquals("探头未连接", text(app, R.id.base_live_label));
    }

    /**
     * Creates and logs in a doctor, opens the screen from the tile, and expects a fixed label
     * among the visible texts with the Doppler buttons gone.
     */
    private AppRunner ultrasoundScreen(String mobile) {
        doctor(server.store, mobile, "abc123", "超声医生");
        AppRunner app = loginScreen();
        logIn(app, mobile, "abc123");
        click(app, R.id.ll_zscs);
        assertTrue(app.runUntil(AppRunner.on(HandheldUltrasoundActivity.class), 5000));
        assertTrue(app.visibleTexts().contains("James (123)"));
        assertEquals(View.GONE, app.current().findViewById(R.id.usg_doppler_buttons).getVisibility());
        return app;
    }

    private com.alibaba.fastjson.JSONObject probe() {
        // The probe's row, found by the name it is served under.
        return server.store.first("probe", "name", ProbeHandlers.NAME);
    }

    static Bitmap image(AppRunner app) {
        // Null while nothing has been drawn; otherwise the Bitmap behind the shown drawable.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) app.current().findViewById(R.id.base_image)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    /** The next image shown after this one. */
    private static Bitmap nextImage(AppRunner app, Bitmap after) {
        // Compares by identity, so each new frame must be a new Bitmap object; when after is null,
        // the current image is the one to move past.
        Bitmap previous = after == null ? image(app) : after;
        assertTrue(app.runUntil(a -> image(a) != null && image(a) != previous, 5000));
        return image(app);
    }

    /** Bright bands down the image's middle column: their count and the brightest grey. */
    private static int[] bands(Bitmap image) {
        int count = 0;
        int brightest = 0;
        boolean inBand = false;
        for (int y = 0; y < image.getHeight(); y++) {
            // The low byte is the blue channel, used as grey; for example column greys 10, 50, 60,
            // 20, 80 give two bands, entered at 50 and 80, and a brightest of 80.
            int grey = image.getPixel(image.getWidth() / 2, y) & 0xFF;
            if (grey > 40 && !inBand) {
                count++;
            }
            inBand = grey > 40;
            brightest = Math.max(brightest, grey);
        }
        return new int[]{count, brightest};
    }

    /**
     * Vertical drag at the horizontal centre; the lift comes 3 s after the move, at the same
     * point, and the main looper is then idled.
     */
    private static void drag(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 3000, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
