// Stand-in for WebRTC's org.webrtc.DataChannel (native media engine not available here): the
// stand-in PeerConnection opens no data channels, so only the label is kept.
package org.webrtc;

public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
