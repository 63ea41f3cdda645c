/*
 * Logs each WebRTC camera capturer event at error level under one tag, except the first-frame
 * notification, which does nothing. It holds no state, so one instance can be given to any
 * capturer.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.util.Log;

import org.webrtc.CameraVideoCapturer;

public class CameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    private static final String TAG = "CameraEventsHandler";
    @Override
    public void onCameraError(String s) {
        Log.e(TAG,"onCameraError::::::"+s);
    }

    @Override
    public void onCameraDisconnected() {
        Log.e(TAG,"onCameraDisconnected::::::");
    }

    @Override
    public void onCameraFreezed(String s) {
        // Unlike the error and opening messages, the freeze description s is left out of the log.
        Log.e(TAG,"onCameraFreezed::::::");
    }

    @Override
    public void onCameraOpening(String s) {
        Log.e(TAG,"onCameraOpening::::::"+s);
    }

    @Override
    public void onFirstFrameAvailable() {

    }

    @Override
    public void onCameraClosed() {
        Log.e(TAG,"onCameraClosed::::::");
    }
}
