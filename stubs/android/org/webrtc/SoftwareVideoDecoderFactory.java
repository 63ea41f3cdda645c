// Stand-in for WebRTC's org.webrtc.SoftwareVideoDecoderFactory (native media engine not available
// here).
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public String[] getSupportedCodecNames() {
        return new String[] {"VP8", "VP9"};
    }
}
