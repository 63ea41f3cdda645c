package com.hyphenate.chatuidemo1.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the app's download speed once a second and posts it, as text like "12 kb/s", to the
 * screen's handler with what 100.
 */
public class NetWorkSpeedUtils {
    private final Context context;
    private final Handler handler;
    private Timer timer;
    private long lastBytes;
    private long lastTime;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startShowNetSpeed() {
        stopTimer();
        lastBytes = receivedBytes();
        lastTime = System.currentTimeMillis();
        timer = new Timer("net-speed", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        }, 1000, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showNetSpeed() {
        long bytes = receivedBytes();
        long now = System.currentTimeMillis();
        long speed = now > lastTime ? (bytes - lastBytes) * 1000 / (now - lastTime) / 1024 : 0;
        lastBytes = bytes;
        lastTime = now;
        Message message = handler.obtainMessage(100, Math.max(speed, 0) + " kb/s");
        handler.sendMessage(message);
    }

    /** Bytes this app has received; 0 where the system does not count them. */
    private long receivedBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
