/*
 * Plays one video full screen with an IJK-based player. The thumbnail URL, video URL and title
 * come from intent extras. Playback starts at once in `onCreate`. An accelerometer listener that
 * switches to full screen automatically is registered in `onResume` and removed in `onPause`.
 * `onPause` also releases every player.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.ijk.JCVideoPlayer;
import com.hyphenate.chatuidemo1.ijk.JCVideoPlayerStandard;

public class PlayVideoActivity extends AppCompatActivity {
    private JCVideoPlayerStandard mVideoView;
    SensorManager sensorManager;
    /**
     * Reacts to device tilt through the accelerometer and switches the player in and out of full
     * screen.
     */
    JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        mVideoView = (JCVideoPlayerStandard) findViewById(R.id.vv_player);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // Glide loads the cover image into the player's own thumbnail view while the video loads.
        Glide.with(PlayVideoActivity.this).load(imageUrl).into(mVideoView.thumbImageView);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // Screen mode 0 is passed; the title comes from the "vedioname" extra, spelled exactly
        // this way.
        mVideoView.setUp(videoUrl,0,getIntent().getStringExtra("vedioname"));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
        mVideoView.startVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered on resume and unregistered on pause, so the sensor only runs while the screen
        // is in the foreground.
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Stops and frees all players, so video does not keep playing once the activity is paused.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // 全屏播放时先退出全屏
        if (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.backPress()) {
            return;
        }
        // Reached only when the library did not use the back press itself.
        super.onBackPressed();
    }
}
