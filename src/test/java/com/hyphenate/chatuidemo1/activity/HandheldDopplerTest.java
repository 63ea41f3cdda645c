/*
 * Checks the ultrasound screen's colour modes against probes served by ProbeHandlers, reading the
 * colour layer's pixels to find where each hue lies. dopplerScreen installs a named probe, joins a
 * Wi-Fi network of the same name, logs in a new doctor and opens the screen from its tile. In the
 * first test, repeated taps on usg_mode step the screen from B to Color, then to PDI, and back to
 * B. colour returns the bounding box of pixels of one hue, and drag sends a three-event touch
 * gesture straight to a view.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.mimero.imaging.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorHandlers;
import stubserver.ProbeHandlers;
import stubserver.StubServer;

/** Colour modes: an SX probe's Color and PDI, the colour box and back to B, from the tile. */
@RunWith(RobolectricTestRunner.class)
public class HandheldDopplerTest {
    /**
     * Server for the current test; dopplerScreen installs the probe on it and creates the doctor
     * in its store.
     */
    private StubServer server;

    /**
     * No probe is served until a test installs one by name in dopplerScreen.
     */
    @Before
    public void startServers() throws Exception {
        server = StubServer.start();
        DoctorHandlers.install(server);
        ProbeHandlers.stop();
    }

    /**
     * Stops the renderer and the probe and logs out, so each test sets up its own probe link and
     * login.
     */
    @After
    public void stopProbe() {
        ScanManager.getInstance(RuntimeEnvironment.getApplication()).getCurrent().stop();
        ProbeHandlers.stop();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void sx8ctColorAndPdiShowInTheBoxThatADragMovesAndBModeDropsThem() {
        AppRunner app = dopplerScreen("SX-8CT 01", "13900000201");
        click(app, R.id.usg_mode);
        // Color mode on this probe inflates the extended colour viewer; its id must exist before
        // its text is checked.
        assertTrue(app.runUntil(viewerShows(R.id.color_ex_, "Color"), 5000));
        assertEquals("PRF: 2.0K", text(app, R.id.color_ex_prf));
        assertEquals("WF: 1", text(app, R.id.color_ex_wf));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.colorbar_top_label).getVisibility());
        // the vessel's flow: red toward the probe on the left, blue away on the right
        Rect red = colour(app, R.id.color_ex_color_ex_image, Color.RED);
        Rect blue = colour(app, R.id.color_ex_color_ex_image, Color.BLUE);
        assertTrue(!red.isEmpty() && red.right <= blue.left);

        click(app, R.id.usg_box);
        View root = ((ViewGroup) app.current().findViewById(R.id.usg_viewer)).getChildAt(0);
        // With the box selected, the drag moves it 40 px right and down, so the blue area must
        // then start further right and lower.
        drag(root, 40, 40);
        assertTrue(app.runUntil(a -> {
            Rect moved = colour(a, R.id.color_ex_color_ex_image, Color.BLUE);
            return moved.left > blue.left && moved.top > blue.top;
        }, 5000));

        click(app, R.id.usg_mode);
        assertTrue(app.runUntil(viewerShows(R.id.color_ex_, "PDI"), 5000));
        // In PDI the top bar label is hidden and the layer shows yellow.
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.colorbar_top_label).getVisibility());
        assertTrue(app.runUntil(a -> !colour(a, R.id.color_ex_color_ex_image, Color.YELLOW).isEmpty(), 5000));

        click(app, R.id.usg_mode);
        // Back in B mode the base image exists and the colour image view is gone.
        assertTrue(app.runUntil(a -> a.current().findViewById(R.id.base_image) != null, 5000));
        assertEquals(null, app.current().findViewById(R.id.color_ex_color_ex_image));
    }

    @Test
    public void sx5cColorShowsTheVelocityRangeOnTheBar() {
        // The SX-5C uses the plain colour viewer ids rather than the extended ones.
        AppRunner app = dopplerScreen("SX-5C 01", "13900000202");
        click(app, R.id.usg_mode);
        assertTrue(app.runUntil(viewerShows(R.id.color_, "Color"), 5000));
        // PRF 2000 Hz at 3.5 MHz: 2000 * 154000 / (3.5e6 * 4 * cos 60°) / 4 = 11, shown + 0.05
        assertEquals("11.1", text(app, R.id.colorbar_top_label));
        assertEquals("-11.1", text(app, R.id.colorbar_bottom_label));
        assertTrue(!colour(app, R.id.color_color_image, Color.RED).isEmpty());
    }

    /**
     * Installs the named probe, joins its network, creates and logs in a doctor, opens the screen,
     * and waits for live imaging with the Doppler buttons visible.
     */
    private AppRunner dopplerScreen(String probe, String mobile) {
        ProbeHandlers.install(server, probe);
        joinWifi(probe);
        doctor(server.store, mobile, "abc123", "超声医生");
        AppRunner app = loginScreen();
        logIn(app, mobile, "abc123");
        click(app, R.id.ll_zscs);
        assertTrue(app.runUntil(AppRunner.on(HandheldUltrasoundActivity.class), 5000));
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Live"), 5000));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.usg_doppler_buttons).getVisibility());
        return app;
    }

    /** The colour viewer is shown with the text. */
    private static AppRunner.Condition viewerShows(int id, String text) {
        // The null check keeps the condition false, and runUntil polling, until the viewer has
        // been inflated.
        return a -> a.current().findViewById(id) != null && shows(id, text).holds(a);
    }

    /** Where the colour layer shows the hue (red, blue or yellow: its strongest channels). */
    private static Rect colour(AppRunner app, int id, int hue) {
        // Starts empty; Rect.union with an empty rect takes the other rect, so bounds grows to the
        // box around every matching pixel and stays empty if none match.
        Rect bounds = new Rect();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) app.current().findViewById(id)).getDrawable();
        Bitmap image = shown.getBitmap();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int pixel = image.getPixel(x, y);
                // Each channel above 100 maps to its Color constant; ORing with opaque black
                // rebuilds a pure colour, for example r 230, g 180, b 20 gives RED|GREEN|BLACK,
                // which equals Color.YELLOW.
                int r = Color.red(pixel) > 100 ? Color.RED : 0;
                int g = Color.green(pixel) > 100 ? Color.GREEN : 0;
                int b = Color.blue(pixel) > 100 ? Color.BLUE : 0;
                // Only fully opaque pixels count, so transparent parts of the layer are ignored.
                if (Color.alpha(pixel) == 255 && (r | g | b | Color.BLACK) == hue) {
                    bounds.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return bounds;
    }

    /**
     * Presses at the view's horizontal centre and a quarter of its height, moves by dx, dy and
     * lifts there, then idles the main looper so work posted by the gesture runs.
     */
    private static void drag(View view, float dx, float dy) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
