/*
 * Exercises, under Robolectric, the family map screen (a marker per member, a week track per
 * member) and the two fence-editing screens. Before each test a StubServer with the watch handlers
 * starts, and its store is kept so tests can insert position or watch rows and read back what a
 * screen saved. The helpers launch screens with intents and read the map's private marker,
 * polyline and polygon lists by reflection. They also simulate taps by sending raw touch events to
 * the map view. The fence tests put the screen in edit mode, tap four corners, save, and compare
 * the store row with the resulting marker positions.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickInRow;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.rowTexts;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.MapBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WatchHandlers;

/** The family's week tracks on the map and the two kinds of electronic fence (screens started from the host). */
@RunWith(RobolectricTestRunner.class)
public class WatchMapTest {
    /**
     * Shared by the seeding helpers and the assertions; reassigned before each test by
     * startServer.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test gets a server whose store it seeds and then checks
        // after the screens have written to it.
        StubServer server = StubServer.start();
        WatchHandlers.install(server);
        store = server.store;
    }

    /** What the map stand-in keeps ("markers", "polylines", "polygons"). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> drawn(AppRunner app, String kind) {
        // Reads the private list named by kind from the AMap behind the current screen's map view;
        // the unchecked cast means a wrong element type only fails where an element is used.
        try {
            Field field = AMap.class.getDeclaredField(kind);
            field.setAccessible(true);
            return (List<T>) field.get(((MapView) app.current().findViewById(R.id.map)).getMap());
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access becomes an assertion failure, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Backdates a reading by whole days, for example daysAgo 3 gives a time 259,200,000 ms before
     * now, which is what puts a point inside or outside the one-week track window.
     */
    private void position(String device, int daysAgo, double lat, double lon) {
        // The long literal makes the product a long; int arithmetic would overflow from 25 days
        // on, since 25 × 86,400,000 = 2,160,000,000 exceeds 2,147,483,647.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        store.insert("position", new JSONObject().fluentPut("deviceid", device).fluentPut("time", time).fluentPut("lat", lat).fluentPut("lon", lon));
    }

    /**
     * A null family leaves out the mapBean extra, which is the no-watch case; otherwise Gson's
     * lenient parsing accepts the unquoted keys and single-quoted strings the tests use.
     */
    private static AppRunner map(String family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("state", true);
        return AppRunner.launch(family == null ? intent : intent.putExtra("mapBean", new Gson().fromJson(family, MapBean.class)));
    }

    /**
     * Down and up at the same point with zero times read as a single tap; idling the main looper
     * then runs whatever the tap posted before the caller asserts.
     */
    private static void tap(AppRunner app, float x, float y) {
        View map = app.current().findViewById(R.id.map);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Four taps on the map in edit mode, the first confirmed on the hint; one more tap is refused. */
    private static void fourCorners(AppRunner app, boolean tryToSaveEarly) {
        // This icon switches the fence screen into edit mode; the taps below only place corners
        // after it.
        click(app, R.id.iv_msg);
        tap(app, 40, 40);
        // The first corner tap raises a hint dialog that has to be confirmed before tapping goes
        // on.
        clickText(app, "确定");
        tap(app, 160, 40);
        if (tryToSaveEarly) {
            // Saving with only two corners placed is refused with a toast, and editing continues
            // without losing those corners.
            click(app, R.id.tv_over);
            assertTrue(toast("请点四个点").holds(app));
        }
        tap(app, 160, 160);
        tap(app, 40, 160);
        // A fifth tap in the middle is refused with the already-chosen toast, so exactly four
        // corner markers remain for the save.
        tap(app, 100, 100);
        assertTrue(toast("您已选好四个点,请点击确认").holds(app));
        // Saving sends the four marker positions to the server; the callers wait for the success
        // toast.
        click(app, R.id.tv_over);
    }

    @Test
    public void aFamilyMembersWeekTrackIsDrawn() {
        // Two points for the first device lie inside the last week and one ten days old lies
        // outside it; the second device has a single point.
        position("8682000000000181", 1, 30.51, 114.31);
        position("8682000000000181", 3, 30.52, 114.32);
        position("8682000000000181", 10, 30.9, 114.9);
        position("6261000000000181", 2, 30.61, 114.41);
        AppRunner app = map("{list:[{name:'滨州李爷爷',imei:'8682000000000181',address:'湖北省 武汉市 洪山区',lat:30.5,lon:114.3,"
                + "step:3200,watchType:1},{name:'滨州张奶奶',imei:'6261000000000181',lat:30.6,lon:114.4,step:800,watchType:2}]}");
        // One marker per member of the family list, drawn from the lat and lon in the extra rather
        // than from the store.
        assertEquals(2, drawn(app, "markers").size());
        List<String> rows = rowTexts((ListView) app.current().findViewById(R.id.list_family));
        // The address row is expected to show only the last space-separated part of the address,
        // and each member's step count gets its own row.
        assertTrue(rows.toString(), rows.contains("位置: 洪山区") && rows.contains("3200 步") && rows.contains("800 步"));

        clickInRow(app, R.id.list_family, "滨州李爷爷", R.id.step_locus);
        // The track comes back asynchronously, so this polls for up to 10,000 ms until one
        // polyline appears.
        assertTrue(app.runUntil(a -> drawn(a, "polylines").size() == 1, 10000));
        List<LatLng> track = ((Polyline) drawn(app, "polylines").get(0)).getPoints();
        // Only two points: the ten-day-old reading is outside the week and is left out.
        assertEquals(2, track.size());
        assertEquals(30.51, track.get(0).latitude, 1e-9);

        clickInRow(app, R.id.list_family, "滨州张奶奶", R.id.step_locus);
        // The second member's track takes polyline slot 0, so the wait is for that slot to hold
        // the single point of this device.
        assertTrue(app.runUntil(a -> ((Polyline) drawn(a, "polylines").get(0)).getPoints().size() == 1, 10000));
        assertEquals(114.41, ((Polyline) drawn(app, "polylines").get(0)).getPoints().get(0).longitude, 1e-9);
    }

    @Test
    public void noTrackAndNoWatchAreSaid() {
        // The only reading is nine days old, so the week query finds nothing and the screen shows
        // its no-data toast.
        position("8682000000000182", 9, 30.5, 114.3);
        AppRunner app = map("{list:[{name:'滨州王奶奶',imei:'8682000000000182',address:'武汉',lat:30.5,lon:114.3,step:0,watchType:1}]}");
        clickInRow(app, R.id.list_family, "滨州王奶奶", R.id.step_locus);
        assertTrue(app.runUntil(toast("暂无数据"), 10000));
        // Launching without a mapBean extra is the case of a user with no bound watch; its toast
        // is checked straight away, without polling.
        map(null);
        assertTrue(toast("请您先绑定设备").holds(app));
    }

    @Test
    public void bothKindsOfFenceAreRedrawnAndSaved() {
        // The later range assertions read from this returned object, so the save has to update
        // this same row.
        JSONObject watch = store.insert("watch", JSON.parseObject("{deviceid:'8682000000000191',type:1}"));
        // The range extra holds four lat,lon pairs separated by semicolons, which the screen draws
        // as the existing fence.
        AppRunner app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ElectronicFenceActivity.class)
                .putExtra("imei", "8682000000000191").putExtra("range", "30.5,114.3;30.5,114.4;30.6,114.4;30.6,114.3"));
        // One second of main-looper time lets the screen draw the fence from the extra before the
        // polygon is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, ((Polygon) drawn(app, "polygons").get(0)).getPoints().size());
        fourCorners(app, true);
        assertTrue(app.runUntil(toast("设置成功"), 10000));
        List<Marker> corners = drawn(app, "markers");
        // The saved range is four lat,lon pairs in tap order; the first and fourth are compared
        // with the markers, using the same double-to-string concatenation.
        String[] range = watch.getString("range").split(";");
        assertEquals(4, range.length);
        assertEquals(corners.get(0).getPosition().latitude + "," + corners.get(0).getPosition().longitude, range[0]);
        assertEquals(corners.get(3).getPosition().latitude + "," + corners.get(3).getPosition().longitude, range[3]);

        // Type 2 watches keep each corner in its own latitudeN and longitudeN string field instead
        // of one range string.
        watch = store.insert("watch", JSON.parseObject("{deviceid:'6261000000000191',type:2,latitude1:'30.5',longitude1:'114.3',"
                + "latitude2:'30.5',longitude2:'114.4',latitude3:'30.6',longitude3:'114.4',latitude4:'30.6',longitude4:'114.3'}"));
        app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ElectronicFenceQqlyActivity.class)
                .putExtra("imei", "6261000000000191"));
        // This screen loads the fence from the server rather than from an extra, so it waits for
        // the polygon to appear.
        assertTrue(app.runUntil(a -> drawn(a, "polygons").size() == 1, 10000));
        fourCorners(app, false);
        assertTrue(app.runUntil(toast("修改成功"), 10000));
        corners = drawn(app, "markers");
        // The third tapped corner is stored as String.valueOf of its latitude and longitude.
        assertEquals(String.valueOf(corners.get(2).getPosition().latitude), watch.getString("latitude3"));
        assertEquals(String.valueOf(corners.get(2).getPosition().longitude), watch.getString("longitude3"));
    }
}
