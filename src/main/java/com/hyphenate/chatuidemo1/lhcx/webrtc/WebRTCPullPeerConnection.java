/*
 * Receiving side of a session. createSdp answers using the shared receive constraints, so the
 * remote offer must already be set through setRemoteSdp. Each stream the remote side adds replaces
 * the previous one, whose wrapper is released first.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class WebRTCPullPeerConnection extends WebRTCPeerConnection {

    /**
     * Wrapper around the latest remote stream. In this class it is only held, never returned.
     */
    private WebRTCMediaStream remoteWebRTCMediaStream;

    public void createSdp(WebRTCSdpObserver sdpObserver, WebRTCIceObserver iceObserver){
        this.iceObserver = iceObserver;
        this.sdpObserver = sdpObserver;
        if(peerConnection != null){
            // The answer arrives in LocalSdpObserver.onCreateSuccess and is passed on to
            // sdpObserver.
            peerConnection.createAnswer(localSdpObserver,createMediaConstraints());
        }
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Releases the previous wrapper before wrapping the new stream, so at most one remote
        // stream is held.
        if(remoteWebRTCMediaStream != null){
            remoteWebRTCMediaStream.release();
            remoteWebRTCMediaStream = null;
        }
        if(remoteWebRTCMediaStream == null){
            remoteWebRTCMediaStream = new WebRTCRemoteMediaStream(mediaStream);
        }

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
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }
}
