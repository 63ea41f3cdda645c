/*
 * Publishes a local camera and microphone stream over a WebRTC peer connection, carrying signaling
 * as WSMessage objects. A server "onSignalStart" message supplies audio and video flags, a reply
 * address, optional capture parameters and ICE servers. The handler opens a camera stream if none
 * exists and screen sharing is off, marks the stream ready, and calls signalStart. signalStart
 * builds a fresh connection, adds the stream and creates an offer. OfferSdpObserver sets the offer
 * locally and sends it as "process_offer", and the server's "answer_sdp" completes negotiation.
 * isStreamOK is both the ready flag and the lock guarding the stream field.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.webrtc.CameraUtils;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCCameraLocalMediaStream;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCMediaStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.ContextUtils;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * 主要用于发布的媒体流
 */
public class WebRTCSignal extends WebRTCMediaMessageReceiver implements MediaReceptor {
    private static final String TAG = "WebRTCSignal";
    /**
     * Set from the last "onSignalStart" message.
     */
    private boolean hasVideo;
    private boolean hasAudio;
    private SignalQualityListener signalQualityListener;

    protected OfferSdpObserver offerSdpObserver = new OfferSdpObserver();
    protected AnswerSdpObserver answerSdpObserver = new AnswerSdpObserver();
    /**
     * getWebRTCMediaStream hands out the stream only while this is true. Every change to the flag
     * happens while holding this object's monitor.
     */
    private AtomicBoolean isStreamOK = new AtomicBoolean(false);

    public WebRTCSignal(String mediaId,PeerConnectionFactory peerConnectionFactory,
                        WSProxy wsProxy) {
        super(mediaId, peerConnectionFactory, wsProxy);
        // Default address is "/s_" plus the media id; "onSignalStart" replaces it with the
        // server-given address.
        setRecieveAddresses(new String[]{"/s_"+getMediaId()});
    }

    /**
     * Frees only the local stream and clears the ready flag; any peer connection stays as it is.
     */
    public void releaseVideos() {
        synchronized (isStreamOK) {
            if(webRTCMediaStream != null){
                webRTCMediaStream.release();
                webRTCMediaStream = null;
            }
            isStreamOK.set(false);
        }
    }

    @Override
    public void setMediaId(String mediaId){
        super.setMediaId(mediaId);
        setRecieveAddresses(new String[]{"/s_"+getMediaId()});
    }

    @Override
    public boolean onMessage(WSMessage message) {
        if (message.action.equals("onSignalStart")) {
            boolean hasAudio = (Boolean) message.body.get("hasAudio");
            boolean hasVideo = (Boolean) message.body.get("hasVideo");
            String address = (String)message.body.get("address");
            setRecieveAddresses(new String[]{address});
            this.hasVideo = hasVideo;
            this.hasAudio = hasAudio;
            //是否分享屏幕的参数通信
            JSONObject videoParams = (JSONObject) message.body.get("videoParams");
            // Without videoParams, screen sharing is off and width, height and frame rate are
            // passed as 0.
            boolean screenshare = false;
            int framerate = 0;
            int width = 0;
            int height = 0;
            if (videoParams != null) {
                screenshare = videoParams.getBoolean("screenshare");
                framerate = videoParams.getInteger("framerate");
                width = videoParams.getInteger("width");
                height=videoParams.getInteger("height");
            }
            synchronized (isStreamOK) {
                // An existing stream is kept as is. With screen sharing on, no camera stream is
                // opened here and the field keeps whatever it holds.
                if (!screenshare && webRTCMediaStream == null) {
                    if (hasVideo) {
                        String[] cameraNames = CameraUtils.getCameraNames(ContextUtils.getApplicationContext());
                        //Todo:更好的多摄像头获取逻辑
                        if(PlatformUtils.isPadDevice() && cameraNames.length > 1) {
                            webRTCMediaStream = startLocalCameraMediaStream(hasVideo,hasAudio,width,height,framerate, cameraNames[1]);
                        } else {
                            webRTCMediaStream = startLocalCameraMediaStream(hasVideo,hasAudio,width,height,framerate,cameraNames[0]);
                        }
                    }else {
                        // Audio only: no camera name is passed.
                        webRTCMediaStream = startLocalCameraMediaStream(hasVideo,hasAudio,width,height,framerate,null);
                    }
                }
                // Set after both branches, including the screen-share path.
                isStreamOK.set(true);
            }
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            JSONArray jsonArray = (JSONArray) message.body.get("iceserver");
            // The null check lets an absent "iceserver" array yield an empty server list.
            for (int i=0;jsonArray != null && i<jsonArray.size();i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                PeerConnection.IceServer iceServer =
                        PeerConnection.IceServer.builder(jo.getString("urls"))
                                .setUsername(jo.getString("username"))
                                .setPassword(jo.getString("credential"))
                                .createIceServer();
                iceServers.add(iceServer);
            }
            signalStart(iceServers);
            return true;
        } else if (message.action.equals("answer_sdp")) {
            String typeStr = (String)message.body.get("type");
            String sdp = (String)message.body.get("sdp");
            // Only the remote answer is set here; the local offer was already set in
            // OfferSdpObserver.
            peerConnection.setRemoteDescription(answerSdpObserver, new SessionDescription(SdpUtils.string2SdpType(typeStr), sdp));
            return true;
        }

        return super.onMessage(message);
    }

    public boolean hasVideo(){
        return hasVideo;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    @Override
    public void release() {
        // Frees both the stream and the connection. The ready flag is cleared last, under the
        // lock.
        if(webRTCMediaStream != null){
            webRTCMediaStream.release();
            webRTCMediaStream = null;
        }
        if (this.peerConnection != null) {
            this.peerConnection.dispose();
            this.peerConnection = null;
        }
        synchronized (isStreamOK) {
            this.isStreamOK.set(false);
        }
    }

    /**
     * Detaches the local stream before disposing the connection and does not release it, so the
     * same capture can be added to the next connection.
     */
    public void releaseWithOutMediaStream() {
        if (this.peerConnection != null) {
            if(webRTCMediaStream != null && webRTCMediaStream.getMediaStream()!= null){
                this.peerConnection.removeStream(webRTCMediaStream.getMediaStream());
            }
            this.peerConnection.dispose();
            this.peerConnection = null;
        }
    }


    public void requestChangeSignalEnable(String type,Boolean video, Boolean audio,String token) {
        WSMessage msg = new WSMessage();
        msg.action = "changeMediaEnable";
        // Sent to the current first receive address, carrying the token and only the flags that
        // are non-null.
        msg.address = receiveAddresses.get(0);
        msg.body = new HashMap<>();
        msg.body.put("token",token);


        if(video != null)
            msg.body.put("video",video);
        if(audio != null)
            msg.body.put("audio",audio);

        wsProxy.sendMessage(msg);
    }

    @Override
    public WebRTCMediaStream getWebRTCMediaStream() {
        // Returns null until a stream has been marked ready, and again after a release clears the
        // flag.
        synchronized (isStreamOK) {
            if (isStreamOK.get())
                return webRTCMediaStream;
            else
                return null;
        }
    }

    /**
     * Builds a camera stream for the given flags, size, frame rate and camera name, initializes
     * and starts it, then stores it and marks it ready under the lock.
     */
    public WebRTCMediaStream startLocalCameraMediaStream(boolean hasVideo, boolean hasAudio, int width, int height, int framerate, String cameraName) {
        synchronized (isStreamOK) {
            WebRTCCameraLocalMediaStream webRTCLocalMediaStream = new WebRTCCameraLocalMediaStream(hasVideo, hasAudio, peerConnectionFactory, width,height,framerate,
                    cameraName, ContextUtils.getApplicationContext());
            webRTCLocalMediaStream.init();
            webRTCLocalMediaStream.start();
            webRTCMediaStream = webRTCLocalMediaStream;
            isStreamOK.set(true);
            return webRTCLocalMediaStream;
        }
    }

    public void signalStart(List<PeerConnection.IceServer> iceServers) {
        // Every call negotiates on a new connection. An old connection has the stream removed
        // before it is disposed, so the stream survives and is re-added below. webRTCMediaStream
        // must already be set when this runs.
        if (this.peerConnection != null) {
            if(webRTCMediaStream.getMediaStream() != null){
                this.peerConnection.removeStream(webRTCMediaStream.getMediaStream());
            }
            this.peerConnection.dispose();
            this.peerConnection = null;
        }
        this.peerConnection = this.peerConnectionFactory.createPeerConnection(iceServers,new PeerConnectionObserver());
        this.peerConnection.addStream(webRTCMediaStream.getMediaStream());
        // The offer uses the media constraints supplied by the inherited
        // constructMediaConstraints.
        this.peerConnection.createOffer(offerSdpObserver, constructMediaConstraints());
    }

    public void setCallQualityListener(SignalQualityListener signalQualityListener){
        this.signalQualityListener = signalQualityListener;
    }

    /**
     * Grades a round-trip time from 3 (best) to 0. For example, 25 gives 3, 45 gives 2, 100 gives
     * 1, and 120 or more gives 0.
     */
    private int rttTime2State(int rttTime){
        if(rttTime < 30){
            return 3;
        }else if(rttTime < 60){
            return 2;
        }else if(rttTime < 120){
            return 1;
        }else{
            return 0;
        }
    }

    public class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.e(TAG,"onIceConnectionState chagne:::::::" + iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Each gathered candidate is sent to the server as soon as it is found.
            WSMessage msg = new WSMessage();
            msg.action = "add_candidate";
            msg.address = receiveAddresses.get(0);
            msg.body = new HashMap<>();
            msg.body.put("candidate",iceCandidate.sdp);
            msg.body.put("sdpMid",iceCandidate.sdpMid);
            msg.body.put("sdpMLineIndex",iceCandidate.sdpMLineIndex);
            sendMessage(msg);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }

    private class AnswerSdpObserver implements SdpObserver
    {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"remote session description set error:::::" + s);
        }
    }

    private class OfferSdpObserver implements SdpObserver
    {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // The offer is set locally before it is sent, so the later "answer_sdp" can be applied
            // directly as remote description.
            peerConnection.setLocalDescription(offerSdpObserver, sessionDescription);
            String type = SdpUtils.sdpType2String(sessionDescription);
            WSMessage msg = new WSMessage();
            msg.action = "process_offer";
            msg.address = receiveAddresses.get(0);
            msg.body = new HashMap<>();
            msg.body.put("type",type);
            msg.body.put("sdp",sessionDescription.description);
            sendMessage(msg);
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"local session description set error:::::" + s);
        }
    }

    /**
     * Callback receiving a quality grade as an int.
     */
    public interface SignalQualityListener{
        public void onQutlityState(int quality);
    }
}
