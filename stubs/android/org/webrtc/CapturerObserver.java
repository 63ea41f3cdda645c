// Stand-in for WebRTC's org.webrtc.CapturerObserver (native media engine not available here).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
