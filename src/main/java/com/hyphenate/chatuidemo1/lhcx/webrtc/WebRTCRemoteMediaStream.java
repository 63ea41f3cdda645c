package com.hyphenate.chatuidemo1.lhcx.webrtc;

import org.webrtc.MediaStream;

/**
 * A stream received from the peer. Its tracks belong to the peer connection, which disposes
 * them, so releasing only switches them off and lets go of them.
 */
public class WebRTCRemoteMediaStream extends WebRTCMediaStream {

    public WebRTCRemoteMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
        // flags set before the stream arrived apply to its tracks
        setVideoEnable(isVideoEnable);
        setAudioEnable(isAudioEnable);
    }

    @Override
    public void release() {
        releaseVideo();
        releaseAudio();
    }

    @Override
    public void releaseVideo() {
        if (mediaStream == null) {
            return;
        }
        for (int i = 0; i < mediaStream.videoTracks.size(); i++) {
            mediaStream.videoTracks.get(i).setEnabled(false);
        }
        mediaStream.videoTracks.clear();
    }

    @Override
    public void releaseAudio() {
        if (mediaStream == null) {
            return;
        }
        for (int i = 0; i < mediaStream.audioTracks.size(); i++) {
            mediaStream.audioTracks.get(i).setEnabled(false);
        }
        mediaStream.audioTracks.clear();
    }
}
