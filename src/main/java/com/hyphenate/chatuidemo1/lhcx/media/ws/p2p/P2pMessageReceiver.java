/*
 * Routes peer-to-peer messages from the media WebSocket. Pairing, join and unpair events are
 * forwarded to handlers under the handler action names. Signal and receptor start messages
 * configure and start one outgoing WebRTCSignal and two WebRTCReceptor objects, one for camera and
 * one for screen share. The caller must call attachPeerConnectionFactory before init, because init
 * hands the current factory to all three objects. Each start message rebuilds the shared
 * iceServerList and registers the matching object as a message receiver on the proxy. release only
 * unregisters those objects; releasePeerConnections releases and clears them.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.p2p;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MediaServerWSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.webrtc.CameraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.ContextUtils;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public class P2pMessageReceiver extends WSMessgeReceiver {
    /**
     * The server actions onPair, onJoinHub and onUnPair reach handlers under these names, not
     * under their own.
     */
    public static final String HANDLERMSG_ONINIT = "onP2pInit";
    public static final String HANDLERMSG_ONP2PUSERIN = "onP2pUserIn";
    public static final String HANDLERMSG_ONP2PUSERLEFT = "onP2pUserLeft";
    public static final String WSMSG_ONINIT = "onP2pInit";
    public static final String WSMSG_ONP2PUSERIN = "onP2pUserIn";
    public static final String WSMSG_ONP2PUSERLEFT = "onP2pUserLeft";

    private static final String TAG = "P2pMessageReceiver";
    private WebRTCSignal webRTCSignal;
    private WebRTCReceptor webRTCReceptor;
    private WebRTCReceptor screenReceptor;

    private PeerConnectionFactory peerConnectionFactory;

    /**
     * Shared by both start paths: each onSignalStart or onReceptorStart clears it and refills it
     * from that message, so it holds only the latest server list.
     */
    private List<PeerConnection.IceServer> iceServerList = new ArrayList<>();
    private MediaServerWSProxy wsProxy;
    public P2pMessageReceiver(WSProxy wsProxy) {
        // The cast requires a MediaServerWSProxy; any other WSProxy makes construction throw
        // ClassCastException.
        this.wsProxy = (MediaServerWSProxy) wsProxy;
    }

    public void attachPeerConnectionFactory(PeerConnectionFactory peerConnectionFactory) {
        this.peerConnectionFactory = peerConnectionFactory;
    }

    public void init() {
        webRTCSignal = new WebRTCSignal("p2p_signalId", peerConnectionFactory, wsProxy);
        // The camera and screen receptors start with empty maps and are told apart later only by
        // comparing getMediaId with the incoming id in onReceptorStart.
        webRTCReceptor = new WebRTCReceptor("p2p_receptorId", peerConnectionFactory, new HashMap<>(), wsProxy);
        screenReceptor = new WebRTCReceptor("p2p_screenShareId", peerConnectionFactory, new HashMap<>(), wsProxy);
    }

    @Override
    public boolean onMessage(WSMessage message) {
        if(message.action.equals("onPair")) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONP2PUSERIN;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        } else if(message.action.equals("onJoinHub")) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONINIT;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        } else if(message.action.equals("onUnPair")) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONP2PUSERLEFT;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        } else if(message.action.equals("onSignalStart")) {
            // Each iceserver entry supplies urls, username and credential; a message without
            // iceserver leaves array null and the loop throws.
            JSONArray array = (JSONArray) message.body.get("iceserver");
            iceServerList.clear();
            for (int index = 0; index < array.size(); index++) {
                JSONObject object = array.getJSONObject(index);
                PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(object.getString("urls"))
                        .setUsername(object.getString("username"))
                        .setPassword(object.getString("credential"))
                        .createIceServer();
                iceServerList.add(iceServer);
            }
            // Re-enables both tracks of any existing local stream before starting, so a stream
            // muted earlier sends again.
            if(webRTCSignal.getWebRTCMediaStream() != null) {
                webRTCSignal.getWebRTCMediaStream().setVideoEnable(true);
                webRTCSignal.getWebRTCMediaStream().setAudioEnable(true);
            }
            webRTCSignal.signalStart(iceServerList);
            // Removing before adding keeps repeated start messages from registering the signal
            // twice.
            wsProxy.removeMessageReceiver(webRTCSignal);
            wsProxy.addMessageReceiver(webRTCSignal);
        } else if(message.action.equals("p2pSignalOn")) {
            String signalId = (String) message.body.get("signalId");
            // Only a type equal to screenshare selects the screen receptor. For example,
            // {signalId: s1} with no type requests the camera receptor for s1.
            if(message.body.containsKey("type") && ((String) message.body.get("type")).equals("screenshare")) {
                wsProxy.getMediaMessageReceiverManager().requestWebRTCReceptor(screenReceptor, true, signalId);
                return true;
            }
            wsProxy.getMediaMessageReceiverManager().requestWebRTCReceptor(webRTCReceptor, true, signalId);
        } else if(message.action.equals("onReceptorStart")) {
            String address = (String) message.body.get("address");
            String id = (String) message.body.get("id");
            JSONArray array = (JSONArray) message.body.get("iceserver");
            iceServerList.clear();
            for (int index = 0; index < array.size(); index++) {
                JSONObject object = array.getJSONObject(index);
                PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(object.getString("urls"))
                        .setUsername(object.getString("username"))
                        .setPassword(object.getString("credential"))
                        .createIceServer();
                iceServerList.add(iceServer);
            }

            // The incoming id, which must be present, picks the receptor to start. An id matching
            // neither receptor starts nothing, though iceServerList has already been replaced.
            if(id.equals(webRTCReceptor.getMediaId())) {
                wsProxy.removeMessageReceiver(webRTCReceptor);
                // Each receptor receives from exactly the one address carried in this message.
                webRTCReceptor.setRecieveAddresses(new String[]{address});
                wsProxy.addMessageReceiver(webRTCReceptor);
                if(webRTCReceptor != null) {
                    webRTCReceptor.startWithOutProcessOffer(iceServerList);
                }
            } else if(id.equals(screenReceptor.getMediaId())) {
                wsProxy.removeMessageReceiver(screenReceptor);
                wsProxy.addMessageReceiver(screenReceptor);
                screenReceptor.setRecieveAddresses(new String[]{address});
                if(screenReceptor != null) {
                    screenReceptor.startWithOutProcessOffer(iceServerList);
                }
            }
        } else if(message.action.equals("onMediaEnableChange")) {
            Map<String, Object> map = message.body;
            String signalId = (String) map.get("signalId");
            // A signalId equal to the local signal's id updates the local stream; any other id,
            // including a screen-share one, is applied to the camera receptor.
            if(webRTCSignal != null && webRTCSignal.getMediaId().equals(signalId)) {
                onLocalSignalChange(webRTCSignal, map);
                return true;
            }

            if(webRTCReceptor != null ) {
                onRemoteSignalChange(webRTCReceptor, map);
                return true;
            }
        }
        return false;
    }

    /**
     * Only unregisters from the proxy; the WebRTC objects remain and later start messages register
     * them again.
     */
    public void release() {
        if(webRTCSignal != null) {
            wsProxy.removeMessageReceiver(webRTCSignal);
        }
        if(webRTCReceptor != null) {
            wsProxy.removeMessageReceiver(webRTCReceptor);
        }
        if(screenReceptor != null) {
            wsProxy.removeMessageReceiver(screenReceptor);
        }
    }

    /**
     * Each field is released and set to null, so the getters return null afterwards and init must
     * run again before the start and stop paths are used.
     */
    public void releasePeerConnections() {
        if(webRTCSignal != null) {
            webRTCSignal.release();
            webRTCSignal = null;
        }
        if(webRTCReceptor != null) {
            webRTCReceptor.release();
            webRTCReceptor = null;
        }
        if(screenReceptor != null) {
            screenReceptor.release();
            screenReceptor = null;
        }
    }

    public WebRTCSignal getWebRTCSignal() {
        return webRTCSignal;
    }
    public WebRTCReceptor getWebRTCReceptor() {
        return webRTCReceptor;
    }
    public WebRTCReceptor getScreenReceptor() {
        return screenReceptor;
    }
    public List<PeerConnection.IceServer> getIceServerList() {
        // Returns the live field rather than a copy, so callers see its contents change when the
        // next start message arrives.
        return iceServerList;
    }
    public void startLocalStream(boolean video, boolean audio) {
        if(webRTCSignal != null) {
            // Expects at least one camera name. A pad with two or more cameras uses the second
            // entry; any other device uses the first.
            String[] cameraNames = CameraUtils.getCameraNames(ContextUtils.getApplicationContext());
            if(PlatformUtils.isPadDevice() && cameraNames.length > 1) {
                webRTCSignal.startLocalCameraMediaStream(video, audio, 0, 0, 30, cameraNames[1]);
            } else {
                webRTCSignal.startLocalCameraMediaStream(video, audio, 0, 0, 30, cameraNames[0]);
            }
        }
    }
    //停止发送信号
    public void stopSignal() {
        // Needs webRTCSignal set by init and not cleared by releasePeerConnections, because it is
        // used here without a null check.
        wsProxy.getMediaMessageReceiverManager().requestWebRTCSignalStop(webRTCSignal, true);
        webRTCSignal.releaseWithOutMediaStream();
    }
    //停止接收信号
    public void stopReceptor() {
        // Affects only the camera receptor; the screen-share receptor is not touched.
        webRTCReceptor.stop();
    }
    //开始发送信号
    public void startSignal() {
        // Requests sending only once a local stream exists, so startLocalStream must have run
        // first; otherwise nothing happens.
        if(webRTCSignal != null && webRTCSignal.getWebRTCMediaStream() != null) {
            wsProxy.getMediaMessageReceiverManager().requestWebRTCSignal(webRTCSignal, true);
        }
    }

    //处理本地视频流的变动
    private void onLocalSignalChange(WebRTCSignal signal, Map<String, Object> map) {
        // Each key is optional and must hold a Boolean when present. Handlers are notified with
        // the media id even when neither key is given. For example, {signalId: x, audio: false}
        // mutes audio and leaves video as it was.
        if(map.containsKey("audio")) {
            boolean audioEnable = (boolean) map.get("audio");
            if(signal.getWebRTCMediaStream() != null) {
                signal.getWebRTCMediaStream().setAudioEnable(audioEnable);
            }
        }
        if(map.containsKey("video")) {
            boolean videoEnable = (boolean) map.get("video");
            if(signal.getWebRTCMediaStream() != null) {
                signal.getWebRTCMediaStream().setVideoEnable(videoEnable);
            }
        }
        HandlerMessage message = new HandlerMessage();
        message.data = signal.getMediaId();
        message.action = "onLocalMediaEnableChange";
        dispatchHandlerMsg2Handlers(message);
    }

    //处理远端视频流的变动
    private void onRemoteSignalChange(WebRTCReceptor receptor, Map<String, Object> map) {
        // Follows the same rules as the local case, applied to the receptor's stream and reported
        // as onRemoteMediaEnableChange.
        if(map.containsKey("audio")) {
            boolean audioEnable = (boolean) map.get("audio");
            if(receptor.getWebRTCMediaStream() != null) {
                receptor.getWebRTCMediaStream().setAudioEnable(audioEnable);
            }
        }
        if(map.containsKey("video")) {
            boolean videoEnable = (boolean) map.get("video");
            if(receptor.getWebRTCMediaStream() != null) {
                receptor.getWebRTCMediaStream().setVideoEnable(videoEnable);
            }
        }
        HandlerMessage message = new HandlerMessage();
        message.data = receptor.getMediaId();
        message.action = "onRemoteMediaEnableChange";
        dispatchHandlerMsg2Handlers(message);
    }
}
