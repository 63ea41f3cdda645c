/*
 * Drives each video screen against a stub server that answers the media hub and video-room
 * requests. Before each test a fresh room row is stored, the signed-in user is set in UserUtil's
 * static fields, and the room is entered. A test then launches its screen through AppRunner,
 * sometimes with a second screen on the same device from peer, and waits on views, toasts and
 * stored rows. The rows returned by insert are checked again after the screens act, so the asserts
 * see what the requests wrote into the store.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.StartApp;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.VideoRoomHandlers;

/** V1-V5: the video rooms, opened from the host with the extras they read, in a stored room's hub. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomsTest {
    /**
     * The stub server's data. Tests add rows to it that the screens look for, and later read rows
     * that the screens' requests wrote.
     */
    private Store store;
    /**
     * The room entered before each test. Its hub gives the mix name, and its closed flag is
     * checked when a session ends.
     */
    private JSONObject room;

    @Before
    public void enterRoom() throws Exception {
        StubServer server = StubServer.start();
        MediaHubHandlers.install(server);
        VideoRoomHandlers.install(server);
        store = server.store;
        // A random code gives each test its own room, and its hub is the same code with the dashes
        // taken out.
        String code = UUID.randomUUID().toString();
        room = store.insert("wbRooms", new JSONObject().fluentPut("roomCode", code).fluentPut("pwd", "")
                .fluentPut("hub", code.replace("-", "")).fluentPut("accessToken", UUID.randomUUID().toString()));
        // The teaching row and the director's mix names are both keyed on this mobile number.
        UserUtil.userMobile = "13900000241";
        UserUtil.name = "视频医生";
        // The room must be entered before any screen is launched, because the screens join its
        // hub.
        StartApp.enterRoom(store, code);
    }

    @Test
    public void teacherAndStudentSeeEachOtherRecordAndEndTheSession() {
        // The mix is stored as an RTMP source, so the teacher's mix buttons find a stream.
        String mixer = mixer(true);
        JSONObject teaching = store.insert("teaching", new JSONObject().fluentPut("teachingid", UserUtil.userMobile));
        // codeId ties the teacher screen to this teaching row, which gets the name, presenter and
        // addresses on exit.
        AppRunner teacher = AppRunner.launch(intent(TeachingVideosActivity.class, mixer).putExtra("codeId", teaching.getString("id")));
        // The student joins with initType "1", the same as the default from intent.
        Activity student = peer(StudentVideosActivity.class, mixer, "1");
        assertTrue("each shows the other", teacher.runUntil(app -> shows(app.current(), R.id.fl1) && shows(student, R.id.fl1), 10000));

        // button_drawB puts the mix into the big view, add_bc.
        click(teacher, R.id.button_drawB);
        assertTrue("mix in the big view", teacher.runUntil(app -> shows(app.current(), R.id.add_bc), 10000));
        click(teacher, R.id.fl_oppositeVideo);
        click(teacher, R.id.fl_oppositeVideo); // the views hidden, then shown again with the mix
        assertEquals(View.VISIBLE, teacher.current().findViewById(R.id.add_bc).getVisibility());
        click(teacher, R.id.button_record);
        // The recording counts as started once the shown recorder URL ends in ".mp4".
        assertTrue(teacher.runUntil(app -> text(app, R.id.recorder_url_textview).endsWith(".mp4"), 10000));

        // Exiting opens a popup form, not a dialog, so it is fetched as the application's latest
        // popup window.
        click(teacher, R.id.exit_btn);
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.videoname)).setText("超声入门");
        ((EditText) form.findViewById(R.id.presentername)).setText("王老师");
        form.findViewById(R.id.tv_open).performClick();
        assertTrue(teacher.runUntil(AppRunner.on(TeachingVideoCodeActivity.class), 10000));
        assertEquals("超声入门", teaching.getString("videoname"));
        assertEquals("王老师", teaching.getString("presentername"));
        // The three addresses are kept in one comma-separated string.
        assertEquals(3, teaching.getString("videoaddress").split(",").length); // teacher, mix, student
        assertTrue(room.getBooleanValue("closed"));
        RecyclerView codes = (RecyclerView) teacher.current().findViewById(R.id.rl_teacherCode);
        assertTrue(teacher.runUntil(app -> codes.getAdapter() != null, 10000));
        // The adapter's row is built and bound by hand, because the test reads the last row's text
        // without any layout.
        RecyclerView.ViewHolder row = codes.getAdapter().createViewHolder(codes, 0);
        codes.getAdapter().bindViewHolder(row, codes.getAdapter().getItemCount() - 1);
        // A row reads as the teaching id, two spaces, then the video name.
        assertEquals(teaching.getString("id") + "  超声入门", ((TextView) row.itemView).getText().toString());
    }

    @Test
    public void classTeacherRecordsTheMixAndStopsTheRecording() {
        AppRunner teacher = AppRunner.launch(intent(TeachingVideos3Activity.class, mixer(true)));
        // Lets the screen finish joining before the mix button is pressed.
        teacher.settle(500, 5000);
        click(teacher, R.id.pullrtmp_btn);
        assertTrue(teacher.runUntil(app -> shows(app.current(), R.id.add_bc), 10000));
        click(teacher, R.id.button_record);
        // Recording swaps the record button for a stop button, and stopping swaps it back.
        assertTrue(teacher.runUntil(app -> app.current().findViewById(R.id.button_stoprecord).getVisibility() == View.VISIBLE, 10000));
        click(teacher, R.id.button_stoprecord);
        assertEquals(View.VISIBLE, teacher.current().findViewById(R.id.button_record).getVisibility());
    }

    @Test
    public void studentHangsUpAndTheConsultationEndsWithIt() {
        // The doctor joins with initType "2". The "none" mix matches no stored source, so no mix
        // is shown.
        Activity doctor = peer(VideosActivity.class, "none", "2");
        AppRunner student = AppRunner.launch(intent(StudentVideosActivity.class, "none"));
        assertTrue(student.runUntil(app -> shows(app.current(), R.id.fl1) && shows(doctor, R.id.fl_oppositeVideo), 10000));
        click(student, R.id.exit_btn);
        // Confirms the hang-up dialog that exit_btn opened.
        hangUp();
        assertTrue(student.current().isFinishing());
        // Hanging up on one side must finish the doctor's screen and close the room.
        assertTrue("the other side is told", student.runUntil(app -> doctor.isFinishing() && room.getBooleanValue("closed"), 10000));
    }

    @Test
    public void directorShowsSixMixesAndTakesAScreenshot() {
        // Six sources are stored, named from the mobile number, e.g. "13900000241mixe1" to
        // "13900000241mixe6", one for each director view.
        for (int i = 1; i <= 6; i++) {
            store.insert("rtmpSources", new JSONObject().fluentPut("name", UserUtil.userMobile + "mixe" + i));
        }
        AppRunner director = AppRunner.launch(intent(DirectorActivity.class, "none"));
        int[] views = {R.id.webrtc_videoview, R.id.webrtc_videoview1, R.id.webrtc_videoview2, R.id.webrtc_videoview3,
                R.id.webrtc_videoview4, R.id.webrtc_videoview5};
        // The test waits only on the sixth view's tag, then checks that all six hold a
        // WebRTCReceptor.
        assertTrue(director.runUntil(app -> app.current().findViewById(views[5]).getTag() != null, 10000));
        for (int view : views) {
            assertTrue(director.current().findViewById(view).getTag() instanceof WebRTCReceptor);
        }
        click(director, R.id.button_shotcut);
        assertTrue(director.runUntil(app -> ((ImageView) app.current().findViewById(R.id.shortcut_imgview1)).getDrawable() != null, 5000));
    }

    @Test
    public void consultationIsRecordedAScreenshotUploadedAndTheRecordingsStored() {
        String mixer = mixer(true);
        // The consultation row whose id is passed as cordId, and which collects the screenshot
        // link and recordings.
        JSONObject call = store.insert("ultrasonicRecord", new JSONObject().fluentPut("wasid", "1"));
        peer(StudentVideosActivity.class, mixer, "1");
        // patientid and calltime are copied into the uploaded screenshot's row.
        AppRunner doctor = AppRunner.launch(intent(VideosActivity.class, mixer).putExtra("cordId", call.getString("id"))
                .putExtra("patientid", "77").putExtra("calltime", "2024-05-01   09:30"));
        assertTrue("other side and mix", doctor.runUntil(app -> shows(app.current(), R.id.fl_oppositeVideo) && shows(app.current(), R.id.add_bc), 10000));
        click(doctor, R.id.button_record);
        assertTrue(doctor.runUntil(app -> text(app, R.id.recorder_url_textview).endsWith(".mp4"), 10000));
        click(doctor, R.id.button_shotcut);
        assertTrue(doctor.runUntil(app -> ((ImageView) app.current().findViewById(R.id.shortcut_imgview1)).getDrawable() != null, 5000));
        click(doctor, R.id.button_sendBitmap);
        // The send button hides once the upload is done, which is the signal to read the
        // attachment row.
        assertTrue(doctor.runUntil(app -> !app.current().findViewById(R.id.button_sendBitmap).isShown(), 10000));
        JSONObject shot = store.first("patientsattachments", "ultrasonicrecordsid", call.getString("id"));
        assertEquals("77", shot.getString("patientid"));
        // The calltime "2024-05-01   09:30" is stored as "2024-05-01!09:30": its run of spaces
        // becomes a single "!".
        assertEquals("2024-05-01!09:30", shot.getString("name"));

        click(doctor, R.id.exit_btn);
        // Exiting shows a traffic toast before the hang-up dialog is confirmed.
        assertTrue("traffic counted", doctor.runUntil(app -> ShadowToast.getTextOfLatestToast().startsWith("下行数据"), 10000));
        hangUp();
        // Traffic is written to the row after the hang-up, together with the three recording
        // addresses checked below.
        assertTrue(doctor.runUntil(app -> call.containsKey("traffic"), 10000));
        assertTrue(call.getString("videoaddresso").endsWith(".mp4")); // own camera
        assertTrue(call.getString("videoaddressn").endsWith(".mp4")); // the mix
        assertTrue(call.getString("videoaddresse").endsWith(".mp4")); // the other side
    }

    @Test
    public void gridListsSelfAndTheRemote() {
        // One remote member on a screen without a mix.
        peer(StudentVideosActivity.class, "none", "1");
        AppRunner doctor = AppRunner.launch(intent(VideosActivity.class, "none"));
        assertTrue(doctor.runUntil(app -> shows(app.current(), R.id.fl_oppositeVideo), 10000));
        click(doctor, R.id.button_gride);
        assertTrue(doctor.runUntil(AppRunner.on(GridVideoActivity.class), 5000));
        RecyclerView grid = (RecyclerView) doctor.current().findViewById(R.id.video_recyclerview);
        // The grid shows the local and the remote video in a layout three columns wide.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void missingHubAddressUnknownMixAndRecordingWithoutStream() throws Exception {
        // With no hub address the director only shows a toast, without joining.
        UserUtil.wsUrl = null;
        AppRunner.launch(intent(DirectorActivity.class, "none"));
        assertTrue(ShadowToast.showedToast("流媒体地址未获取到,请退出重试"));

        // Enters the room again before the teacher screen is launched, in the same test.
        StartApp.enterRoom(store, room.getString("roomCode"));
        String mixer = mixer(true);
        AppRunner teacher = AppRunner.launch(intent(TeachingVideosActivity.class, mixer));
        assertTrue("joined", teacher.runUntil(app -> app.current().findViewById(R.id.webrtc_videoview).getTag() != null, 10000));
        click(teacher, R.id.fl_oppositeVideo); // no student yet: nothing to hide
        click(teacher, R.id.button_drawW); // no "word" mix
        assertTrue(teacher.runUntil(toast("没有rtmp流"), 10000));
        click(teacher, R.id.button_drawB);
        assertTrue(teacher.runUntil(app -> shows(app.current(), R.id.add_bc), 10000));
        // Deleting the mix's source row makes the recording find no stream.
        store.table("rtmpSources").remove(store.first("rtmpSources", "name", mixer)); // the mix ended
        click(teacher, R.id.button_record);
        assertTrue(teacher.runUntil(toast("沒有該視頻数据可录制"), 10000));
    }

    /** A mix name for this room, stored as an RTMP source or not. */
    private String mixer(boolean stored) {
        // The mix name is "mix" followed by the room's hub, e.g. hub "ab12" gives "mixab12".
        String mixer = "mix" + room.getString("hub");
        if (stored) {
            store.insert("rtmpSources", new JSONObject().fluentPut("name", mixer));
        }
        return mixer;
    }

    /** A second member of the hub, on the same device. */
    private static Activity peer(Class<? extends Activity> screen, String mixer, String initType) {
        // setup() takes the activity through create, start and resume. This initType replaces the
        // "1" that intent put.
        return Robolectric.buildActivity(screen, intent(screen, mixer).putExtra("initType", initType)).setup().get();
    }

    private static void hangUp() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_yes).performClick();
        // Idles the main looper so that work posted by the click runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intent(Class<? extends Activity> screen, String mixer) {
        // initType defaults to "1", and mixername tells the screen which RTMP source is its mix.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("initType", "1").putExtra("mixername", mixer);
    }

    /** Whether the container shows a video. */
    private static boolean shows(Activity screen, int id) {
        // The container holds a video once any child view has been added to it.
        return ((ViewGroup) screen.findViewById(id)).getChildCount() > 0;
    }
}
