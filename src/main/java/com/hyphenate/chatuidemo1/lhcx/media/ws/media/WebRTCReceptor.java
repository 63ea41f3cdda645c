/*
 * Receives a remote audio and video stream over a WebRTC peer connection, carrying signaling as
 * WSMessage objects through the inherited message receiver and WSProxy. A server "onReceptorStart"
 * message supplies ICE servers and a new reply address, and start then creates the connection and
 * an offer. OfferSdpObserver keeps that offer and sends it as "process_offer". The server's
 * "answer_sdp" reply then applies the kept offer locally and the answer remotely. The server may
 * instead send its own "process_offer", which is answered through AnswerSdpObserver. Local ICE
 * candidates go out to the first receive address, and an arriving stream is wrapped, stored and
 * announced to handlers as "onAddedStream".
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCRemoteMediaStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * 主要用于接收媒体流
 */
public class WebRTCReceptor extends WebRTCMediaMessageReceiver implements MediaReceptor {
    /**
     * These action names are matched on incoming messages and reused as the HandlerMessage action
     * forwarded to handlers, with this receptor as the data.
     */
    public static final String HANDLERMSG_ONFORCUSCHANGE = "onFocusChange";
    public static final String HANDLERMSG_ONFORCUSLEAVE = "onFocusLeave";

    private static final String TAG = "WebRTCReceptor";
    /**
     * Taken from the "video" and "audio" config keys; each stays null when its key is absent.
     */
    private String videoId;
    private String audioId;
    /**
     * Holds the offer built by OfferSdpObserver until "answer_sdp" arrives, when it is set just
     * before the remote answer.
     */
    private SessionDescription localSessionDescription;
    private SessionDescription remoteSessionDescription;
    protected OfferSdpObserver offerSdpObserver = new OfferSdpObserver();
    protected AnswerSdpObserver answerSdpObserver = new AnswerSdpObserver();

    public WebRTCReceptor(String mediaId,PeerConnectionFactory peerConnectionFactory,
                          Map<String,Object> config, WSProxy wsProxy) {
        super(mediaId, peerConnectionFactory,wsProxy);
        // Default address is "/r_" plus the media id, so media id "abc" gives "/r_abc". An
        // "onReceptorStart" message later replaces it with the server-given address.
        setRecieveAddresses(new String[]{"/r_"+getMediaId()});
        if (config.containsKey("video")) {
            this.videoId = (String) config.get("video");
        }

        if (config.containsKey("audio")) {
            this.audioId = (String) config.get("audio");
        }
    }

    @Override
    public void setMediaId(String mediaId){
        super.setMediaId(mediaId);
        // Recomputes the address so it follows the new id, which also discards any address set by
        // "onReceptorStart".
        setRecieveAddresses(new String[]{"/r_"+getMediaId()});
    }

    @Override
    public boolean onMessage(WSMessage message) {
        if (message.action.equals("onReceptorStart")) {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            // Each entry gives "urls", "username" and "credential", and "credential" becomes the
            // ICE server password.
            JSONArray jsonArray = (JSONArray) message.body.get("iceserver");
            for (int i=0;i<jsonArray.size();i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                PeerConnection.IceServer iceServer =
                        PeerConnection.IceServer.builder(jo.getString("urls"))
                                .setUsername(jo.getString("username"))
                                .setPassword(jo.getString("credential"))
                                .createIceServer();
                iceServers.add(iceServer);
            }
            // Replaced before start, because the offer and every candidate are sent to
            // receiveAddresses.get(0).
            setRecieveAddresses(new String[]{(String)message.body.get("address")});
            start(iceServers);
            return true;
        } else if (message.action.equals("answer_sdp")) {
            String typeStr = (String)message.body.get("type");
            String sdp = (String)message.body.get("sdp");
            remoteSessionDescription = new SessionDescription(SdpUtils.string2SdpType(typeStr), sdp);
            // The local offer must be in place before the remote answer can be applied. Setting it
            // here means nothing is set on the connection until the answer exists.
            if (localSessionDescription != null) {
                peerConnection.setLocalDescription(offerSdpObserver, localSessionDescription);
            }
            peerConnection.setRemoteDescription(offerSdpObserver, remoteSessionDescription);
            return true;
        } else if (message.action.equals("process_offer")) {
            String typeStr = (String)message.body.get("type");
            String sdp = (String)message.body.get("sdp");
            remoteSessionDescription = new SessionDescription(SdpUtils.string2SdpType(typeStr), sdp);
            // Server-initiated path: the remote offer is applied, then an answer is created.
            // AnswerSdpObserver sets that answer locally and sends it back as "answer_sdp".
            peerConnection.setRemoteDescription(answerSdpObserver, remoteSessionDescription);
            peerConnection.createAnswer(answerSdpObserver,constructMediaConstraints());
            return true;
        } else if (message.action.equals(HANDLERMSG_ONFORCUSCHANGE)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONFORCUSCHANGE;
            handlerMessage.data = this;
            dispatchHandlerMsg2Handlers(handlerMessage);
            return true;
        } else if (message.action.equals(HANDLERMSG_ONFORCUSLEAVE)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONFORCUSLEAVE;
            handlerMessage.data = this;
            dispatchHandlerMsg2Handlers(handlerMessage);
            return true;
        }
        // Any other action goes to the parent receiver.
        return super.onMessage(message);
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getAudioId() {
        return this.audioId;
    }

    @Override
    protected MediaConstraints constructMediaConstraints() {
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // Both receive flags are mandatory so the offer carries video and audio sections even
        // though this side adds no local tracks.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        return sdpMediaConstraints;
    }

    public void changeSource(String video) {
        WSMessage msg = new WSMessage();
        msg.action = "change_source";
        // Only the "video" key is sent, to the current first receive address.
        msg.address = receiveAddresses.get(0);
        msg.body = new HashMap<>();
        msg.body.put("video",video);
        sendMessage(msg);
    }

    /**
     * Closes and disposes the connection and clears the field, so a later start creates a new one.
     */
    public void stop() {
        this.peerConnection.close();
        this.peerConnection.dispose();
        this.peerConnection = null;
        // The wrapped stream from onAddStream is dropped too; a new connection must deliver a new
        // one.
        this.webRTCMediaStream = null;
    }

    @Override
    public void release() {
        // Unlike stop, this disposes without closing first and keeps the stored stream reference.
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    public void start(List<PeerConnection.IceServer> iceServers) {
        // An existing connection is reused, so iceServers only take effect when a new connection
        // is created.
        if (peerConnection == null) {
            peerConnection = peerConnectionFactory.createPeerConnection(iceServers,new PeerConnectionObserver());
        }
        peerConnection.createOffer(offerSdpObserver, constructMediaConstraints());
    }

    /**
     * Creates the connection without an offer, leaving negotiation to a server "process_offer".
     */
    public void startWithOutProcessOffer(List<PeerConnection.IceServer> iceServers) {
        if (peerConnection == null) {
            peerConnection = peerConnectionFactory.createPeerConnection(iceServers,new PeerConnectionObserver());
        }
    }

    public void requestChangeSignalEnable(String type,Boolean video, Boolean audio,String token) {
        WSMessage msg = new WSMessage();
        msg.action = "changeMediaEnable";
        // Unlike the other outgoing messages, this one is addressed to the media id rather than
        // the receive address, and also carries that id as "signalId".
        msg.address = getMediaId();
        msg.body = new HashMap<>();
        msg.body.put("token",token);

        if(video != null)
            msg.body.put("video",video);
        if(audio != null)
            msg.body.put("audio",audio);

        msg.body.put("signalId",getMediaId());
        wsProxy.sendMessage(msg);
    }

    public class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.d(TAG,"onIceConnectionState chagne:::::::" + iceConnectionState);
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
            // The stream is stored before handlers are notified, so a handler can read it from the
            // receptor it receives as data.
            WebRTCRemoteMediaStream webRTCRemoteMediaStream = new WebRTCRemoteMediaStream(mediaStream);
            webRTCMediaStream = webRTCRemoteMediaStream;

            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = "onAddedStream";
            handlerMessage.data = WebRTCReceptor.this;
            dispatchHandlerMsg2Handlers(handlerMessage);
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
            // The answer is applied locally before it is sent, so the connection is ready for the
            // server's candidates.
            peerConnection.setLocalDescription(answerSdpObserver, sessionDescription);
            String type = SdpUtils.sdpType2String(sessionDescription);
            WSMessage msg = new WSMessage();
            msg.action = "answer_sdp";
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
            Log.e(TAG,"remote session description set error:::::" + s);
        }
    }

    private class OfferSdpObserver implements SdpObserver
    {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // The offer is only kept here; it is set as local description when "answer_sdp"
            // arrives.
            localSessionDescription = sessionDescription;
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
            Log.e(TAG,"offer session description create error:::::" + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"local session description set error:::::" + s);
        }
    }
}
