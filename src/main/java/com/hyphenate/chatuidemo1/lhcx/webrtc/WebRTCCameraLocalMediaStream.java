/*
 * Provides camera capture for a local media stream. The constructor clamps the requested size.
 * createVideoCapture, called from the base class init, picks a Camera2 or Camera1 enumerator and
 * opens the camera named by cameraId. An inner handler forwards capturer events to an optional
 * CameraStateCallback, which must be set before the events arrive to receive them. switchCamera
 * and cameraCanSwitch only take effect once init has created the capturer and the enumerator.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;

public class WebRTCCameraLocalMediaStream extends WebRTCLocalMediaStream {
    private static final String TAG = "WebRTCCameraLocalMediaStream";
    /**
     * Upper bounds for the capture size used by start, and the defaults used when a requested
     * value is zero or negative.
     */
    private static int MAX_VIDEO_WIDTH = 320;
    private static int MAX_VIDEO_HEIGHT = 240;
    private CameraEnumerator cameraEnumerator;
    private String cameraId;
    /**
     * Optional listener; while it is null, camera events are only logged.
     */
    private CameraStateCallback cameraStateCallback;
    private Context applicationContext;

    public interface CameraStateCallback{
        void onCameraOpened();
        void onCameraError();
        void onCameraClosed();
    }

    public WebRTCCameraLocalMediaStream(boolean isVideoEnable, boolean isAudioEnable, PeerConnectionFactory peerConnectionFactory, int videoWidth,
                                        int videoHeight,
                                        int videoFrameRate, String cameraId,Context applicationContext) {
        super(isVideoEnable, isAudioEnable, peerConnectionFactory);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Clamping example: a request of 640x0 becomes 320x240. The width is capped at 320, and
        // the non-positive height falls back to 240.
        if(this.videoWidth > MAX_VIDEO_WIDTH){
            this.videoWidth =  MAX_VIDEO_WIDTH;
        }
        if(this.videoHeight > MAX_VIDEO_HEIGHT){
            this.videoHeight =  MAX_VIDEO_HEIGHT;
        }
        if(this.videoWidth <= 0){
            this.videoWidth =  MAX_VIDEO_WIDTH;
        }
        if(this.videoHeight <= 0 ){
            this.videoHeight =  MAX_VIDEO_HEIGHT;
        }
        // The requested frame rate is ignored; capture always runs at 30 fps
        this.videoFrameRate = 30;
        this.cameraId = cameraId;
        this.applicationContext = applicationContext;
    }

    public void switchCamera(){
        // Does nothing before init or when the capturer is not a camera capturer. Passing a null
        // handler means the outcome of the switch is not reported.
        if(videoCapturer != null && videoCapturer instanceof CameraVideoCapturer){
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer)videoCapturer;
            cameraVideoCapturer.switchCamera(null);
        }
    }

    /**
     * The enumerator only exists after createVideoCapture has run, so this returns false before
     * init or when video is disabled.
     */
    public boolean cameraCanSwitch(){
        if(cameraEnumerator != null){
            String[] cameraNames = cameraEnumerator.getDeviceNames();
            return cameraNames.length >= 2;
        }
        return false;
    }

    @Override
    protected VideoCapturer createVideoCapture() {
        // Created once and reused, so later captures and cameraCanSwitch all use the same
        // enumerator.
        if(cameraEnumerator == null){
            // Uses the same API threshold as CameraUtils. Above M it uses Camera2 with the
            // application context; otherwise it uses Camera1 without capture to texture.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                cameraEnumerator = new Camera2Enumerator(applicationContext);
            } else {
                cameraEnumerator = new Camera1Enumerator(false);
            }
        }
        // cameraId must be one of this enumerator's device names. The capturer reports its events
        // to the inner handler below.
        return cameraEnumerator.createCapturer(cameraId, new WebRTCLocalCameraEventHandler());
    }

    public void setCameraStateCallback(CameraStateCallback callback) {
        this.cameraStateCallback = callback;
    }

    /**
     * Maps capturer events onto the callback: error and freeze both report onCameraError,
     * disconnect reports onCameraClosed, and opening reports onCameraOpened. First frame and close
     * are only logged.
     */
    private class WebRTCLocalCameraEventHandler implements CameraVideoCapturer.CameraEventsHandler{

        @Override
        public void onCameraError(String s) {
            Log.e(TAG, "onCameraError:::::::::");
            if(cameraStateCallback != null){
                cameraStateCallback.onCameraError();
            }
        }

        @Override
        public void onCameraDisconnected() {
            Log.e(TAG, "onCameraDisconnected:::::::::");
            if(cameraStateCallback != null){
                cameraStateCallback.onCameraClosed();
            }
        }

        @Override
        public void onCameraFreezed(String s) {
            Log.e(TAG, "onCameraFreezed:::::::::"+s);
            if(cameraStateCallback != null){
                cameraStateCallback.onCameraError();
            }
        }

        @Override
        public void onCameraOpening(String s) {
            // onCameraOpened is signalled when the camera starts opening, before any frame has
            // arrived.
            Log.e(TAG, "onCameraOpening:::::::::");
            if(cameraStateCallback != null){
                cameraStateCallback.onCameraOpened();
            }
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.e(TAG, "onFirstFrameAvailable:::::::::");
        }

        @Override
        public void onCameraClosed() {
            Log.e(TAG, "onFirstFrameAvailable:::::::::");
        }
    }

}
