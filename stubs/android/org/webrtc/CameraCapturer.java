// Stand-in for WebRTC's camera capturers (native media engine not available here): opens the named
// camera of its enumerator, reports the camera events and the capturer state, and switches between
// the enumerator's cameras. It captures no frames.
package org.webrtc;

import android.content.Context;

import java.util.Arrays;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private CapturerObserver capturerObserver;
    private boolean capturing;

    /**
     * WebRTC's CameraCapturer throws IllegalArgumentException when the name matches no known
     * camera, but this constructor accepts any name, and startCapture reports the mismatch
     * instead.
     */
    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (cameraName == null || !Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            if (eventsHandler != null) eventsHandler.onCameraError("Camera not found: " + cameraName);
            if (capturerObserver != null) capturerObserver.onCapturerStarted(false);
            return;
        }
        capturing = true;
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (!capturing) return;
        capturing = false;
        if (capturerObserver != null) capturerObserver.onCapturerStopped();
        if (eventsHandler != null) eventsHandler.onCameraClosed();
    }

    @Override
    /** No frames are captured, so there is no format to change. */
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * WebRTC reports a switch error when the camera is not running, but this stub switches and
     * reports success either way.
     */
    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        int index = Arrays.asList(names).indexOf(cameraName);
        cameraName = names[(index + 1) % names.length];
        if (capturing && eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        if (handler != null) handler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }
}
