/*
 * Base for stream wrappers: holds the WebRTC MediaStream and the audio and video enable flags.
 * Setting a flag stores it and, once a stream exists, enables or disables every track of that kind
 * in the stream. Subclasses define how tracks are released.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public abstract class WebRTCMediaStream {
    private static final String TAG = "WebRTCMediaStream";


    /**
     * Both default to true. The setters may run before mediaStream exists, and then only the flag
     * is kept.
     */
    protected boolean isVideoEnable = true;
    protected boolean isAudioEnable = true;

    protected MediaStream mediaStream;

    public abstract void release();

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    public boolean isVideoEnable() {
        return isVideoEnable;
    }

    public boolean isAudioEnable() {
        return isAudioEnable;
    }

    public void setAudioEnable(boolean isAudioEnable) {
        this.isAudioEnable = isAudioEnable;
        if(mediaStream == null){
            return;
        }
        for(int i =0;i < mediaStream.audioTracks.size();i++){
            mediaStream.audioTracks.get(i).setEnabled(this.isAudioEnable);
        }
    }

    public void setVideoEnable(boolean isVideoEnable) {
        this.isVideoEnable = isVideoEnable;
        if(mediaStream == null){
            return;
        }
        for(int i =0;i < mediaStream.videoTracks.size();i++){
            mediaStream.videoTracks.get(i).setEnabled(this.isVideoEnable);
        }

    }

    /**
     * Returns the stream's own list, so mediaStream must already be set.
     */
    public List<VideoTrack> getVideoTracks() {
        return mediaStream.videoTracks;
    }

    public List<AudioTrack> getAudioTracks() {
        return mediaStream.audioTracks;
    }

    public abstract void releaseVideo();
    public abstract void releaseAudio();

}
