/*
 * Callback for ICE progress from WebRTCPeerConnection. A gathering report carries either a
 * candidate or a gathering state, with the other argument null. Connection state changes arrive
 * separately.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public interface WebRTCIceObserver {
    void onGatherIceCandidate(IceCandidate iceCandidate, PeerConnection.IceGatheringState iceGatheringState);
    void onIceStateChange(PeerConnection.IceConnectionState newState);

}
