// Stand-in for WebRTC's org.webrtc.VideoSink (native media engine not available here).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
