/*
 * Sending side of a session. createSdp stores the observers and starts an offer with the shared
 * receive constraints. The offer and later ICE candidates reach the observers through the base
 * class. Stream, track, data channel and signaling callbacks are ignored.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class WebRTCPushPeerConnection extends WebRTCPeerConnection {

    /**
     * The observers are stored even before init, but the offer is created only if the connection
     * exists.
     */
    public void createSdp(WebRTCSdpObserver sdpObserver, WebRTCIceObserver iceObserver){
        this.iceObserver = iceObserver;
        this.sdpObserver = sdpObserver;
        if(peerConnection != null) {
            peerConnection.createOffer(localSdpObserver, createMediaConstraints());
        }
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {

    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }
}
