/*
 * Tests the ultrasound screen's measures, video recording and report against the probe handlers on
 * the stub server. The Before method joins the probe's Wi-Fi, logs in, opens the tile and waits
 * for the Live label. It then registers a dynamic proxy as the kit's callback, so each callback
 * call stores its method name in saved with its first argument as a string. Measures are made with
 * tap, which sends a down and an up event through the mark view's parent at a point relative to
 * that view. Expected values are computed from the same scale parameter the kit reads. After each
 * test the current scan and the probe link are stopped and the chat client is logged out.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.joinWifi;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.shows;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;
import com.mimero.wirelessusgkit.measure.USMarkView;
import com.mimero.wirelessusgkit.view.ReportImageAdapter;
import com.mimero.wirelessusgkit.view.ReportImageItem;
import com.mimero.wirelessusgkit.view.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.DoctorHandlers;
import stubserver.ProbeHandlers;
import stubserver.StubServer;

/** Measures on the frozen image, a video of the images shown and a report, from the tile with the stand-in probe. */
@RunWith(RobolectricTestRunner.class)
public class UltrasoundMeasureReportTest {
    /**
     * Started in openUltrasoundScreen. The tests read its probe handlers' effects through the app.
     */
    private StubServer server;
    private AppRunner app;
    /** What the host heard: "onSaveVideo"/"onSaveReport" to the path. */
    private final Map<String, String> saved = new HashMap<>();

    @Before
    public void openUltrasoundScreen() throws Exception {
        server = StubServer.start();
        DoctorHandlers.install(server);
        ProbeHandlers.install(server);
        // Joins the network named by ProbeHandlers so the app can reach the probe.
        joinWifi(ProbeHandlers.NAME);
        doctor(server.store, "13900000211", "abc123", "超声医生");
        app = loginScreen();
        logIn(app, "13900000211", "abc123");
        click(app, R.id.ll_zscs);
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Live"), 5000));
        // The proxy's handler stores the method name with the string of its first argument, or
        // with null when the call has no arguments.
        WirelessUSGSetting.registerCallback((WirelessUSGCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WirelessUSGCallback.class}, (proxy, method, args) -> saved.put(method.getName(), args == null ? null : String.valueOf(args[0]))));
    }

    @After
    public void stopProbeLink() {
        // Stops the current scan before the probe handlers go away, then logs out.
        ScanManager.getInstance(RuntimeEnvironment.getApplication()).getCurrent().stop();
        ProbeHandlers.stop();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void measuresShowWhatTheirTapsAndScalesGive() {
        // Waits for a first image so that freeze has a frame to hold.
        assertTrue(app.runUntil(a -> HandheldUltrasoundTest.image(app) != null, 5000));
        click(app, R.id.usg_freeze);
        assertTrue(app.runUntil(shows(R.id.base_live_label, "Frozen"), 5000));
        USMarkView marks = (USMarkView) app.current().findViewById(R.id.base_mark_view);
        // The kit's scale parameter. Every expected measure is a pixel distance times this value.
        float mm = TouchTracker.getParameter("GENERAL_VIEW_DSCOR").floatValue();
        // Two decimals, the format the mark view's results are compared against.
        DecimalFormat two = new DecimalFormat("##0.00");

        click(app, R.id.usg_length);
        // Taps 30 px across and 40 px down form a 30-40-50 triangle, so the line is 50 px and the
        // length is 50 * mm.
        tap(marks, 100, 100);
        tap(marks, 130, 140);
        assertEquals("长度: " + two.format(50 * mm) + "mm", marks.getResults());
        click(app, R.id.usg_clear);

        click(app, R.id.usg_area);
        // A 100x100 px square, closed by pressing area again. 10000 square pixels is 100 * mm * mm
        // once mm² is divided by 100 for cm².
        tap(marks, 100, 100);
        tap(marks, 200, 100);
        tap(marks, 200, 200);
        tap(marks, 100, 200);
        click(app, R.id.usg_area);
        assertEquals("面积: " + two.format(100 * mm * mm) + "cm\u00b2", marks.getResults());
        click(app, R.id.usg_clear);

        // heart rate: 100 px of the view's width (a second) are two beats; S/D: 100 and 50 px above the baseline
        click(app, R.id.usg_heart_rate);
        // Two taps 100 px apart. The expected rate is 1.2 times the view width, shown with one
        // decimal.
        tap(marks, 50, 150);
        tap(marks, 150, 150);
        click(app, R.id.usg_sd);
        // The baseline is at 60% of the view height. Taps 100 and 50 px above it give 10 * mm and
        // 5 * mm, so S/D is 100 / 50 = 2.00 and the resistance index is (100 - 50) / 100 = 0.50.
        float baseline = marks.getHeight() * 0.6f;
        tap(marks, 170, baseline - 100);
        tap(marks, 250, baseline - 50);
        assertEquals("心率: " + new DecimalFormat("##0.0").format(1.2f * marks.getWidth()) + "bpm; "
                + "收缩期峰值流速: " + two.format(10 * mm) + "cm/s; 舒张末期流速: " + two.format(5 * mm) + "cm/s; "
                + "收缩/舒张比: 2.00; 阻力指数: 0.50", marks.getResults());
    }

    @Test
    public void recordingKeepsTheImagesShownAndSavesAnMp4() throws Exception {
        // Registers an encoder for 256x256 H.264 with YUV420 semi-planar input. Its codec copies
        // each input buffer into the output, so recording can complete.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 256, 256);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("h264.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // Input and output buffers of 1 << 18 = 262144 bytes each.
        ShadowMediaCodec.addEncoder("h264.encoder", new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 18, (in, out) -> out.put(in)));
        click(app, R.id.usg_record);
        // Records three new frames. Each wait ends when the shown bitmap is a different object
        // from the one before.
        for (int i = 0; i < 3; i++) {
            Bitmap shown = HandheldUltrasoundTest.image(app);
            assertTrue(app.runUntil(a -> HandheldUltrasoundTest.image(app) != shown, 5000));
        }
        click(app, R.id.usg_record);
        // Stopping the recording must end in the onSaveVideo callback, whose argument is the file
        // path.
        assertTrue(app.runUntil(a -> saved.containsKey("onSaveVideo"), 10000));
        File video = new File(saved.get("onSaveVideo"));
        // The video must be in that fixed folder under external storage and be a non-empty .mp4
        // file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Test/111/2222/3333/444"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
    }

    @Test
    public void recordingWithNoEncoderSavesNothingAndSaysSo() {
        // No encoder is registered in this test, so recording one frame and stopping must give the
        // save-failed toast and no onSaveVideo call.
        click(app, R.id.usg_record);
        Bitmap shown = HandheldUltrasoundTest.image(app);
        assertTrue(app.runUntil(a -> HandheldUltrasoundTest.image(app) != shown, 5000));
        click(app, R.id.usg_record);
        assertTrue(app.runUntil(toast("视频保存失败"), 10000));
        assertFalse(saved.containsKey("onSaveVideo"));
    }

    /**
     * Native graphics mode, so the drawing and the pixel reads compared below are real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePagesCallsWriteAReportWithTheChosenImage() throws Exception {
        assertTrue(app.runUntil(a -> HandheldUltrasoundTest.image(app) != null, 5000));
        click(app, R.id.usg_freeze);
        USMarkView marks = (USMarkView) app.current().findViewById(R.id.base_mark_view);
        // S/D taps give the mark view content to draw, for the report picture to carry.
        click(app, R.id.usg_sd);
        tap(marks, 170, marks.getHeight() * 0.6f - 100);
        tap(marks, 250, marks.getHeight() * 0.6f - 50);
        // Draws the mark view alone into a bitmap of its own size, to compare with the report
        // picture.
        Bitmap shown = Bitmap.createBitmap(marks.getWidth(), marks.getHeight(), Bitmap.Config.ARGB_8888);
        marks.draw(new Canvas(shown));
        click(app, R.id.usg_report);
        WebView page = (WebView) app.current().findViewById(R.id.usg_report_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The page's JavaScript interface named usg. The test posts the page's messages to it
        // directly.
        ReportManager bridge = (ReportManager) shadowOf(page).getJavascriptInterface("usg");
        // The image list shared by the report. n is its count before loading, so the new image
        // gets index n.
        ReportImageAdapter images = ReportImageAdapter.getInstance(null);
        int n = images.getCount();

        // loadImage must add one image and answer the page by evaluating onAppCall with
        // addReportImage and the new index. Idling the main looper runs that posted work.
        bridge.postMessage("{\"Function\":\"loadImage\",\"Param\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n + 1, images.getCount());
        assertEquals("onAppCall({\"Function\":\"addReportImage\",\"Param\":\"" + n + "\"})", shadowOf(page).getLastEvaluatedJavascript());
        // the picture shows the S/D measure as the screen does
        Bitmap picture = ((ReportImageItem) images.getItem(n)).getBitmap();
        // Counts the opaque pixels of the mark-view drawing, and how many of them differ in the
        // report picture at the same spot offset by the view's left and top. More than 100 marked
        // and none differing means the marks appear unchanged in the picture.
        int marked = 0, differing = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                if (Color.alpha(shown.getPixel(x, y)) == 255) {
                    marked++;
                    differing += picture.getPixel(marks.getLeft() + x, marks.getTop() + y) == shown.getPixel(x, y) ? 0 : 1;
                }
            }
        }
        assertTrue(marked > 100);
        assertEquals(0, differing);
        // The page confirms image n, asks to delete index n + 1, which is past the list, and saves
        // a report whose text holds angle brackets.
        bridge.postMessage("{\"Function\":\"addReportImageSuccess\",\"Param\":[\"" + n + "\"]}");
        bridge.postMessage("{\"Function\":\"deleteReportImageCallback\",\"Param\":[\"" + (n + 1) + "\"]}");
        bridge.postMessage("{\"Function\":\"saveReport\",\"Param\":[\"肝脏未见异常 <1cm>\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Image n must be selected after its add is confirmed.
        assertTrue(((ReportImageItem) images.getItem(n)).isSelected());

        // The path came from the onSaveReport callback. The report must sit in the same fixed
        // folder as the video.
        File report = new File(saved.get("onSaveReport"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Test/111/2222/3333/444"), report.getParentFile());
        String html = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        // The saved HTML holds the patient line and the report text with < and > written as
        // entities.
        assertTrue(html.contains("James (123) 2000-01-13") && html.contains("肝脏未见异常 &lt;1cm&gt;"));
        // The PNG data URI prefix appears exactly once: its first and last positions match, and
        // the check below puts it past the start.
        assertEquals(html.indexOf("data:image/png;base64,"), html.lastIndexOf("data:image/png;base64,"));
        assertTrue(html.indexOf("data:image/png;base64,") > 0);
    }

    /** A tap at this point of the mark view, through the viewer's touch listener (on its parent). */
    private static void tap(View marks, float x, float y) {
        // The viewer's touch listener is on the parent, so events go there at the mark view's left
        // and top plus the given point.
        View root = (View) marks.getParent();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marks.getLeft() + x, marks.getTop() + y, 0));
        // The up event follows 50 ms after the down at the same point, so the pair reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, marks.getLeft() + x, marks.getTop() + y, 0));
        // Advances the main looper by 500 ms so the tap is handled and redrawn before the next
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
