package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.StartApp;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stubserver.MediaHubHandlers;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.VideoRoomHandlers;

/** V1-V5: the video rooms, opened from the host with the extras they read, in a stored room's hub. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomsTest {
    private Store store;
    private JSONObject room;

    @Before
    public void enterRoom() throws Exception {
        StubServer server = StubServer.start();
        MediaHubHandlers.install(server);
        VideoRoomHandlers.install(server);
        store = server.store;
        String code = UUID.randomUUID().toString();
        room = store.insert("wbRooms", new JSONObject().fluentPut("roomCode", code).fluentPut("pwd", "")
                .fluentPut("hub", code.replace("-", "")).fluentPut("accessToken", UUID.randomUUID().toString()));
        UserUtil.userMobile = "13900000241";
        UserUtil.name = "视频医生";
        StartApp.enterRoom(store, code);
    }

    @Test
    public void teacherAndStudentSeeEachOtherRecordAndEndTheSession() {
        String mixer = "mix" + room.getString("hub");
        store.insert("rtmpSources", new JSONObject().fluentPut("name", mixer));
        JSONObject teaching = store.insert("teaching", new JSONObject().fluentPut("teachingid", UserUtil.userMobile));
        AppRunner teacher = AppRunner.launch(intent(TeachingVideosActivity.class).putExtra("mixername", mixer)
                .putExtra("codeId", teaching.getString("id")));
        Activity student = Robolectric.buildActivity(StudentVideosActivity.class,
                intent(StudentVideosActivity.class).putExtra("mixername", mixer)).setup().get();
        assertTrue("each shows the other", teacher.runUntil(app -> shows(app.current(), R.id.fl1) && shows(student, R.id.fl1), 10000));

        click(teacher, R.id.button_drawB);
        assertTrue("mix in the big view", teacher.runUntil(app -> shows(app.current(), R.id.add_bc), 10000));
        click(teacher, R.id.button_record);
        assertTrue(teacher.runUntil(app -> text(app, R.id.recorder_url_textview).endsWith(".mp4"), 10000));

        click(teacher, R.id.exit_btn);
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.videoname)).setText("超声入门");
        ((EditText) form.findViewById(R.id.presentername)).setText("王老师");
        form.findViewById(R.id.tv_open).performClick();
        assertTrue(teacher.runUntil(AppRunner.on(TeachingVideoCodeActivity.class), 10000));
        assertEquals("超声入门", teaching.getString("videoname"));
        assertEquals("王老师", teaching.getString("presentername"));
        assertEquals(3, teaching.getString("videoaddress").split(",").length); // teacher, mix, student
        assertTrue(room.getBooleanValue("closed"));
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("initType", "1");
    }

    /** Whether the container shows a video. */
    private static boolean shows(Activity screen, int id) {
        return ((ViewGroup) screen.findViewById(id)).getChildCount() > 0;
    }
}
