// Stand-in for WebRTC's org.webrtc.VideoEncoderFactory (native media engine not available here).
package org.webrtc;

public interface VideoEncoderFactory {
    String[] getSupportedCodecNames();
}
