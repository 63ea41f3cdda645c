// Stand-in for WebRTC's org.webrtc.SoftwareVideoEncoderFactory (native media engine not available
// here): names the software codecs that the stand-in offers put in their video sections.
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public String[] getSupportedCodecNames() {
        return new String[] {"VP8", "VP9"};
    }
}
