package com.hyphenate.chatuidemo1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.AllHandlers;
import stubserver.ProbeHandlers;
import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The start command (README "Start the app"): starts the replacement servers, opens the manifest's
 * launcher activity (or -Dstart.activity, with -Dstart.extras; several, comma-separated, open one
 * after the other) under Robolectric with the manifest's application (the phone joined to the
 * stand-in ultrasound probe's Wi-Fi network), runs the looper, follows the screens the app opens,
 * prints the activity reached and its visible texts and writes a PNG of the screen to target/.
 * -Dstart.account names a stored doctor (by mobile) whose login is saved first, as after an earlier
 * login; without it no login is saved. -Dstart.room names a stored room (wbRooms, by roomCode) whose
 * media hub that doctor joins (UserUtil's hub address, as the video screens read it).
 * -Dstart.qualifiers sets the screen (e.g. sw600dp-land: a pad for the whiteboard). The servers'
 * store is seeded from -Dstub.data, by default src/test/resources/start-data.json.
 * Its name keeps it out of the test run: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("stub.data") == null) {
            System.setProperty("stub.data", new File(StartApp.class.getResource("/start-data.json").toURI()).getPath());
        }
        StubServer server = StubServer.start();
        AllHandlers.install(server);
        Screens.joinWifi(ProbeHandlers.NAME);

        String account = System.getProperty("start.account");
        if (account != null && !account.isEmpty()) {
            JSONObject doctor = server.store.first("doctor", "usermobile", account);
            if (doctor == null) {
                throw new IllegalArgumentException("no stored doctor with mobile " + account);
            }
            DBHelper.getInstance().saveLoginInfo(account, doctor.getString("userpassword"), "Y");
            UserUtil.userMobile = account;
            UserUtil.name = doctor.getString("name");
            UserUtil.id = doctor.getIntValue("id");
        } else {
            DBHelper.getInstance().clearLoginInfo();
        }
        String room = System.getProperty("start.room");
        if (room != null && !room.isEmpty()) {
            enterRoom(server.store, room);
        }

        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // granted as a user accepts them when the whiteboard's splash asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INSTALL_PACKAGES);

        AppRunner app = null;
        for (String activity : System.getProperty("start.activity", "").split(",")) {
            app = AppRunner.launch(intent(activity.trim()));
            app.settle(3000, 30000);
        }

        Activity activity = app.current();
        System.out.println("Activity reached: " + activity.getClass().getName());
        System.out.println("Visible texts:");
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("Screen: " + writePng(activity).getPath());
    }

    /**
     * Points UserUtil at the media hub of the stored room with this code, and gives the device
     * (Robolectric has none) a camera and the camera, microphone and storage permissions.
     */
    public static void enterRoom(Store store, String roomCode) throws CameraAccessException {
        JSONObject room = store.first("wbRooms", "roomCode", roomCode);
        if (room == null) {
            throw new IllegalArgumentException("no stored room " + roomCode);
        }
        UserUtil.wsUrl = "ws://127.0.0.1:8800" + MediaHubHandlers.PATH;
        UserUtil.wsId = room.getString("hub");
        UserUtil.accessToken = room.getString("accessToken");
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        if (cameras.getCameraIdList().length == 0) {
            shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The activity with -Dstart.extras ("name=text;name:int=1;name:boolean=true"), else the launcher. */
    private static Intent intent(String activity) {
        if (activity.isEmpty()) {
            return AppRunner.launcherIntent();
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        String extras = System.getProperty("start.extras", "");
        for (String extra : extras.split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] name = extra.substring(0, eq).trim().split(":");
            String value = extra.substring(eq + 1);
            String type = name.length > 1 ? name[1] : "string";
            if (type.equals("int")) {
                intent.putExtra(name[0], Integer.parseInt(value));
            } else if (type.equals("boolean")) {
                intent.putExtra(name[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name[0], value);
            }
        }
        return intent;
    }

    private static File writePng(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
