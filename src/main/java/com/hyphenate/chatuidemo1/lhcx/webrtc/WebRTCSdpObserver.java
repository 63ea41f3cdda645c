package com.hyphenate.chatuidemo1.lhcx.webrtc;

import org.webrtc.SessionDescription;

/**
 * What a WebRTCPeerConnection reports while it negotiates: the offer or answer it created, and
 * the description that the connection holds once the local or remote one is set.
 */
public interface WebRTCSdpObserver {
    void sdpCreateSuccess(SessionDescription sessionDescription);
    void localSdpSetSuccess(SessionDescription sessionDescription);
    void remoteSdpSetSuccess(SessionDescription sessionDescription);
}
