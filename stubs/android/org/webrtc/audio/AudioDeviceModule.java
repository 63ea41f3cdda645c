// Stand-in for WebRTC's org.webrtc.audio.AudioDeviceModule (native media engine not available
// here).
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
