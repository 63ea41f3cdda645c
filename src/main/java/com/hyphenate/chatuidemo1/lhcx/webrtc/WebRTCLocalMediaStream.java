/*
 * Builds a local WebRTC media stream from a video capturer supplied by a subclass plus a default
 * audio source, and drives its capture and teardown. Callers construct it, call init to create the
 * stream, sources and tracks, then start and stop capture, and finally call release or
 * releaseVideo/releaseAudio. Video flows from the capturer through a surface texture helper on the
 * shared root EGL context into a video source and track. Each instance gets a sequential id that
 * names its stream, its capture thread and its tracks.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public abstract class WebRTCLocalMediaStream extends WebRTCMediaStream {
    private static final String TAG = "WebRTCLocalMediaStream";


    /**
     * Shared across all instances and bumped by every constructor; each instance keeps the value
     * it got.
     */
    private static int LOCAL_MEDIASTREAM_ID = 0;
    /**
     * Fixed at construction from the static counter and read by getMediaStreamID.
     */
    private final int localMediaStreamId;
    protected VideoCapturer videoCapturer;


    protected VideoSource videoSource;
    protected AudioSource audioSource;

    protected VideoTrack videoTrack;
    protected AudioTrack audioTrack;

    /**
     * Default capture size used by start and resizeVideoCapture, which subclasses may overwrite.
     * videoFrameRate stays 0 unless a subclass sets it.
     */
    protected int videoWidth = 320;
    protected int videoHeight = 240;
    protected int videoFrameRate;

    protected EglBase eglBase;
    protected SurfaceTextureHelper surfaceTextureHelper;
    protected PeerConnectionFactory peerConnectionFactory;

    protected abstract VideoCapturer createVideoCapture();

    public WebRTCLocalMediaStream(boolean isVideoEnable, boolean isAudioEnable,
                                  PeerConnectionFactory peerConnectionFactory_) {
        // Pre-increment, so the first instance gets 1 and the second gets 2.
        localMediaStreamId = ++LOCAL_MEDIASTREAM_ID;
        // mediaStream is still null at this point, so these calls only record the flags that init
        // reads.
        setVideoEnable(isVideoEnable);
        setAudioEnable(isAudioEnable);
        this.peerConnectionFactory = peerConnectionFactory_ ;
    }

    public void init(){
        // Uses the process-wide EGL context, which is dereferenced directly, so EglUtils must have
        // created it successfully.
        eglBase = EglUtils.getRootEglBase();
        // Thread name example: "CaptureThread_local2" for the second instance.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread_"+getMediaStreamID(),
                eglBase.getEglBaseContext());
        if(peerConnectionFactory == null){
            Log.d(TAG,"peer connection is NULL:::::::::::::::::::::::::::::" );
        }
        if(getMediaStreamID() == null){
            Log.d(TAG,"this.getMediaStreamID() is NULL:::::::::::::::::::::::::::::" );
        }
        // peerConnectionFactory must be non-null here, because the checks above only log.
        mediaStream = peerConnectionFactory.createLocalMediaStream(getMediaStreamID());
        if(isVideoEnable){
            // The subclass creates the capturer. It must be initialized with the helper and the
            // source's observer before start can call startCapture.
            videoCapturer = createVideoCapture();
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper,ContextUtils.getApplicationContext(),
                    videoSource.getCapturerObserver());
            // Frames are adapted to at most 1280x720 at 15 fps, whatever capture size start
            // requests.
            videoSource.adaptOutputFormat(1280, 720, 15);
            // Track ids add a suffix to the stream id, for example "local1_video_track".
            videoTrack = peerConnectionFactory.createVideoTrack(
                    getMediaStreamID()+"_video_track", videoSource);
            mediaStream.addTrack(videoTrack);
        }

        if(isAudioEnable){
            audioSource = peerConnectionFactory.createAudioSource(createDefaultAudioConstraints());
            audioTrack = peerConnectionFactory.createAudioTrack(
                    getMediaStreamID()+"_audio_track", audioSource);
            mediaStream.addTrack(audioTrack);

        }

    }



    /**
     * Works only after init with video enabled; otherwise there is no capturer and nothing
     * happens.
     */
    public void start() {
        if(videoCapturer != null){
            videoCapturer.startCapture(videoWidth, videoHeight, videoFrameRate);
        }
    }

    public void stop() {
        if(videoCapturer != null) {
            try {
                // stopCapture can be interrupted while it waits; the exception is only printed.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // The capturer is disposed before its source; tracks are removed and disposed first.
        if(videoTrack != null){
            if(mediaStream != null){
                mediaStream.removeTrack(videoTrack);
            }
            videoTrack.dispose();
        }
        if(audioTrack != null){
            if(mediaStream != null){
                mediaStream.removeTrack(audioTrack);
            }
            audioTrack.dispose();
        }
        if(videoCapturer != null){
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if(videoSource != null){
            videoSource.dispose();
            videoSource = null;
        }

        if(audioSource != null){
            audioSource.dispose();
            audioSource = null;
        }
        if(surfaceTextureHelper != null){
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        // The tracks were disposed above. Clearing the references makes a second release skip
        // them.
        videoTrack = null;
        audioTrack = null;
    }

    @Override
    public void releaseVideo() {
        if(videoCapturer != null){
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if(videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        videoTrack = null;
    }

    @Override
    public void releaseAudio() {
        // Disposes every audio track in the stream, not only the one created by init, then empties
        // the list. It needs init to have set mediaStream, and the audio source lives on until
        // release.
        for(int i =0;i < mediaStream.audioTracks.size();i++){
            mediaStream.audioTracks.get(i).dispose();
        }
        mediaStream.audioTracks.clear();
        audioTrack = null;
    }

    /**
     * Keeps the current frame rate, and does nothing before init or when video is disabled.
     */
    public void resizeVideoCapture(int videoWidth, int videoHeight){
        if(videoCapturer != null) {
            videoCapturer.changeCaptureFormat(videoWidth, videoHeight, videoFrameRate);
        }
    }

    /**
     * Example: "local3" for the third stream constructed.
     */
    protected String getMediaStreamID() {
        return "local"+localMediaStreamId;
    }

    /**
     * All of these are optional constraints, so the audio source may ignore any it does not
     * support.
     */
    private MediaConstraints createDefaultAudioConstraints() {
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
        return audioConstraints;
    }

}
