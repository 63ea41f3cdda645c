// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory (native media engine not available here).
package org.webrtc;

public interface VideoDecoderFactory {
    String[] getSupportedCodecNames();
}
