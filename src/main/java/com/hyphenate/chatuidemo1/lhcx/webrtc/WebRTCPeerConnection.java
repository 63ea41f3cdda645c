/*
 * Wraps a WebRTC PeerConnection and relays its SDP and ICE events to the app's observers. init
 * creates the connection with offer-to-receive constraints. A subclass's createSdp stores the two
 * observers and starts an offer or answer, whose result comes back through LocalSdpObserver. The
 * caller then hands descriptions to setLocalSdp and setRemoteSdp, and each successful set reports
 * the description the connection now holds. The SDP calls are skipped while peerConnection is
 * null.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.util.Log;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public abstract class WebRTCPeerConnection implements PeerConnection.Observer {
    private static final String TAG = "WebRTCPeerConnection";

    protected WebRTCIceObserver iceObserver;
    protected WebRTCSdpObserver sdpObserver;
    /**
     * Created once in the constructor and reused for every description call. They read sdpObserver
     * when a callback fires, so they always see the observer most recently stored by createSdp.
     */
    protected LocalSdpObserver localSdpObserver;
    protected RemoteSdpObserver remoteSdpObserver;

    protected PeerConnection peerConnection;

    public WebRTCPeerConnection() {
         localSdpObserver = new LocalSdpObserver();
         remoteSdpObserver = new RemoteSdpObserver();
    }

    public void init(PeerConnectionFactory peerConnectionFactory, List<PeerConnection.IceServer> iceServers) {
        // This object is registered as the connection's observer, so ICE and stream events arrive
        // in the overrides below and in subclasses.
        peerConnection = peerConnectionFactory
                .createPeerConnection(iceServers, createMediaConstraints(), this);


    }

    public void dispose() {
        if (peerConnection != null) {
            peerConnection.dispose();
        }
    }

    public void setLocalSdp(SessionDescription sdp) {
        if (peerConnection != null) {
            peerConnection.setLocalDescription(localSdpObserver, sdp);
        }
    }

    public void setRemoteSdp(SessionDescription sdp) {
        if (peerConnection != null) {
            peerConnection.setRemoteDescription(remoteSdpObserver, sdp);
        }
    }

    /**
     * Both constraints are mandatory. The same object serves connection creation and the
     * subclasses' offer or answer creation, requesting to receive audio and video.
     */
    protected MediaConstraints createMediaConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return constraints;
    }

    protected class LocalSdpObserver implements SdpObserver {


        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

            // The created description is not applied here. Applying it is left to sdpObserver, for
            // example through setLocalSdp.
            if(sdpObserver != null){
                sdpObserver.sdpCreateSuccess(sessionDescription);
            }

        }

        @Override
        public void onSetSuccess() {

            if(sdpObserver != null){
                // Reports the description read back from the connection, not the object that was
                // passed to setLocalSdp.
                sdpObserver.localSdpSetSuccess(peerConnection.getLocalDescription());
            }

        }

        @Override
        public void onCreateFailure(String s) {
            // The failure reason s is not logged, and sdpObserver is not notified.
            Log.e(TAG,"sdp create failed::::::::::::::::::");
        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"local sdp set failed::::::::::::::::::");
        }
    }

    /**
     * Only the set result is relayed for a remote description; the create callbacks are empty.
     */
    protected class RemoteSdpObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

        }

        @Override
        public void onSetSuccess() {
            if(sdpObserver != null){
                sdpObserver.remoteSdpSetSuccess(peerConnection.getRemoteDescription());
            }

        }

        @Override
        public void onCreateFailure(String s) {


        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG,"remmote sdp set failed::::::::::::::::::");
        }
    }



    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.e(TAG,"onIceConnectionChange:::::::::"+iceConnectionState);
        if(iceObserver != null){
            iceObserver.onIceStateChange(iceConnectionState);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    /**
     * Gathering state changes reuse onGatherIceCandidate with a null candidate, while
     * onIceCandidate passes a null state. Observers tell the two apart by which argument is null.
     */
    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        if(iceObserver != null){
            iceObserver.onGatherIceCandidate(null, iceGatheringState);
        }

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate){


        if(iceObserver != null){
            iceObserver.onGatherIceCandidate(iceCandidate, null);
        }

    }


    public PeerConnection getPeerConnection(){
        return peerConnection;
    }

    /**
     * Subclasses choose between offer and answer; nothing is created unless init has set
     * peerConnection.
     */
    public abstract void createSdp(WebRTCSdpObserver sdpObserver, WebRTCIceObserver iceObserver);


}
