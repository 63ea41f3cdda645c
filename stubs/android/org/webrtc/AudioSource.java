// Stand-in for WebRTC's org.webrtc.AudioSource (native media engine not available here): keeps the
// constraints it was made with; records nothing.
package org.webrtc;

public class AudioSource extends MediaSource {
    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

}
