// Stand-in for WebRTC's org.webrtc.AudioTrack (native media engine not available here): an audio
// track that carries no samples.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private final AudioSource source;

    public AudioTrack(String id, AudioSource source) {
        super(id, AUDIO_TRACK_KIND);
        this.source = source;
    }

}
