/*
 * Adds WebRTC handling to the media receiver. It holds a peer connection factory and the peer
 * connection and media stream that subclasses create, and it feeds remote ICE candidates from the
 * socket into that connection. constructMediaConstraints builds constraints that ask to receive
 * both audio and video.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCMediaStream;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public abstract class WebRTCMediaMessageReceiver extends MediaMessageReceiver {

    public static final String HANDLERMSG_ONSTREAMADDED = "onAddedStream";
    private static final String TAG = "WebRTCMediaMessage";
    protected PeerConnectionFactory peerConnectionFactory;
    protected PeerConnection peerConnection;
    protected WebRTCMediaStream webRTCMediaStream;

    public WebRTCMediaMessageReceiver(String mediaId, PeerConnectionFactory peerConnectionFactory, WSProxy wsProxy) {
        super(mediaId, wsProxy);
        this.peerConnectionFactory = peerConnectionFactory;
    }

    @Override
    public boolean onMessage(WSMessage wsMessage) {
        // Only add_candidate is consumed here and returns true; any other action returns false and
        // is left unhandled by this class.
        if (wsMessage.action.equals("add_candidate")) {
            String sdp = (String) wsMessage.body.get("candidate");
            String sdpMid = (String) wsMessage.body.get("sdpMid");
            // sdpMLineIndex must arrive as an Integer for the unboxing cast, and a subclass must
            // already have set peerConnection, or a candidate that arrives first throws a
            // NullPointerException.
            int sdpMLineIndex = (int) wsMessage.body.get("sdpMLineIndex");
            IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
            peerConnection.addIceCandidate(iceCandidate);
            return true;
        }
        return false;
    }

    protected MediaConstraints constructMediaConstraints() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        return mediaConstraints;
    }

    public WebRTCMediaStream getWebRTCMediaStream() {
        return webRTCMediaStream;
    }
}
