/*
 * Tracks the media state of one hub connection over a WebSocket proxy. init stores the proxy, hub
 * address and own id, listens on the hub address and builds the WebRTC factory; the signal and
 * receptor request methods depend on it. onMessage keeps the hub tokens from onJoinHub and keeps a
 * list of remote signals whose addresses it also listens on. It routes start events to the
 * matching local signal or receptor and forwards events to handlers as HandlerMessages. Each
 * request sends a hub message and registers the new object as a receiver on the proxy, and
 * releaseWebRTC tears them down along with the factory.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.receivers;

import android.content.Context;
import android.media.MediaRecorder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

public class MediaMessageReceiver extends WSMessgeReceiver {
    private static final String TAG = "MediaMessageReceiver";
    private Context context;
    private WSProxy wsProxy;

    private String meId;
    private String hubAddress;

    private String adminToken;
    private String signalToken;
    private String receptorToken;
    private String ccuToken;

    private PeerConnectionFactory peerConnectionFactory;
    private List<WebRTCSignal> webRTCSignalList = new ArrayList<>();
    private List<WebRTCReceptor> webRTCReceptorList = new ArrayList<>();
    /**
     * These counters are static, so ids keep counting across every instance in the process, and a
     * receiver created after a release never reuses an earlier suffix.
     */
    private static int SIGNALCOUNT = 0;
    private static int RECEPTORCOUNT = 0;

    /**
     * Holds the signals announced by the hub, in arrival order; resetReceiveAddresses mirrors
     * their addresses after the hub address.
     */
    private List<Signal> remoteSignals = new ArrayList<>();

    public List<WebRTCSignal> getLocalSignals() {
        return webRTCSignalList;
    }
    public List<WebRTCReceptor> getWebRTCReceptors() { return webRTCReceptorList; }

    public MediaMessageReceiver(Context context) {
        super();
        this.context = context;
    }

    /**
     * Must run before any request method, because those read the wsProxy, hubAddress, meId and
     * factory set here. resetReceiveAddresses also relies on the hub address being the first
     * receive address.
     */
    public void init(WSProxy proxy, String hubAddress, String meId) {
        this.wsProxy = proxy;
        this.hubAddress = hubAddress;
        this.meId = meId;
        setRecieveAddresses(new String[]{this.hubAddress});
        initPeerConnectionFactory();
    }

    private void initPeerConnectionFactory() {
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption = false;
        options.disableNetworkMonitor = false;
        options.networkIgnoreMask = 0;
        // Because of the null check, a repeated init reuses the existing factory; only
        // releaseWebRTC clears it, so the next init builds a fresh one.
        if(peerConnectionFactory == null) {
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(new SoftwareVideoEncoderFactory())
                    .setVideoDecoderFactory(new SoftwareVideoDecoderFactory())
                    .setAudioDeviceModule(JavaAudioDeviceModule.builder(context)
                            .setAudioSource(MediaRecorder.AudioSource.MIC)
                            .setSamplesReadyCallback(null)
                            .setUseHardwareAcousticEchoCanceler(false)
                            .setUseHardwareNoiseSuppressor(false)
                            .createAudioDeviceModule())
                    .createPeerConnectionFactory();
        }
    }

    public void release() {

    }

    /**
     * Signals and receptors are released before the factory they were created from is disposed.
     * The context stays, so a later init on this instance builds a new factory with it.
     */
    public void releaseWebRTC() {
        for(int i = 0; i < webRTCSignalList.size(); ++i) {
            WebRTCSignal signal = webRTCSignalList.get(i);
            signal.release();
        }
        // Emptying the list means getLocalSignals and getWebRTCReceptors return nothing
        // afterwards.
        webRTCSignalList.clear();

        for(int i = 0; i < webRTCReceptorList.size(); ++i) {
            WebRTCReceptor receptor = webRTCReceptorList.get(i);
            receptor.release();
        }
        webRTCReceptorList.clear();

        if(peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
    }

    @Override
    public boolean onMessage(WSMessage message) {
        // Tokens are overwritten only when present, so a later onJoinHub without a key keeps the
        // earlier value. This branch has no return, so onJoinHub also reaches the generic dispatch
        // below with the raw body.
        if(message.action.equals("onJoinHub")) {
            if(message.body.containsKey("adminToken"))
                adminToken = (String)message.body.get("adminToken");
            if(message.body.containsKey("signalToken"))
                signalToken = (String)message.body.get("signalToken");
            if(message.body.containsKey("ccuToken"))
                ccuToken = (String)message.body.get("ccuToken");
            if(message.body.containsKey("receptorToken"))
                receptorToken = (String)message.body.get("receptorToken");

            if(message.body.containsKey("signals")) {
                JSONArray signals = (JSONArray)message.body.get("signals");
                for(int i = 0; i < signals.size(); ++i) {
                    Signal signal = Signal.jsonObject2Signal(signals.getJSONObject(i));
                    remoteSignals.add(signal);
                }
                // Called once after the whole batch rather than once per signal, so the receive
                // list is rebuilt a single time.
                resetReceiveAddresses();
            }
        }
        else if(message.action.equals("onSignalStart")) {
            // Only a signal made by requestWebRTCSignal with this id gets the message. Handlers get
            // just the id, and the generic dispatch is skipped.
            String id = (String)message.body.get("id");
            WebRTCSignal signal = getLocalSignalBySignalId(id);
            if(signal != null)
                signal.onMessage(message);

            HandlerMessage hMsg = new HandlerMessage();
            hMsg.data = id;
            hMsg.action = "onSignalStart";
            dispatchHandlerMsg2Handlers(hMsg);

            return true;
        }
        else if(message.action.equals("onRemoteSignalStart")) {
            // A body that map2Signal returns null for is dropped without dispatch, but true is
            // still returned.
            Signal signal = Signal.map2Signal(message.body);
            if(signal != null) {
                remoteSignals.add(signal);
                resetReceiveAddresses();

                HandlerMessage msg = new HandlerMessage();
                msg.data = signal;
                msg.action = "onRemoteSignalStart";
                dispatchHandlerMsg2Handlers(msg);
            }
            return true;
        }
        else if(message.action.equals("onRemoteSignalStop")) {
            // Here the id sits inside a nested signal object, unlike the flat id of the start
            // events. An unknown id is ignored, and either way the method returns false without
            // the generic dispatch.
            String sid = ((JSONObject)message.body.get("signal")).getString("id");
            Signal signal = removeSignalById(sid);
            if(signal != null) {
                resetReceiveAddresses();

                HandlerMessage msg = new HandlerMessage();
                msg.data = signal;
                msg.action = "onRemoteSignalStop";
                dispatchHandlerMsg2Handlers(msg);
            }
            return false;
        }
        else if(message.action.equals("onReceptorStart")) {
            // The receptor with this id, if any, gets the message, and the action then also goes
            // through the generic dispatch.
            String rid = (String)message.body.get("id");
            WebRTCReceptor receptor = getReceptorById(rid);
            if(receptor != null)
                receptor.onMessage(message);
        }

        // Reached by onJoinHub, by onReceptorStart and by every action not matched above; handlers
        // get the action name and the whole body map.
        HandlerMessage hMsg = new HandlerMessage();
        hMsg.action = message.action;
        hMsg.data = message.body;
        dispatchHandlerMsg2Handlers(hMsg);

        return false;
    }

    public WebRTCSignal requestWebRTCSignal(String name, boolean publishVideo, boolean publishAudio) {
        // Ids have the form meId:s_N. For example, meId u1 with a counter of 0 gives u1:s_0, and
        // the next call gives u1:s_1. onSignalStart later matches against this id.
        String sid = meId + ":s_" + SIGNALCOUNT;
        ++SIGNALCOUNT;

        Map<String, Object> body = new HashMap<>();
        body.put("protocol", "webrtc");
        body.put("id", sid);
        body.put("token", signalToken);
        body.put("type", name);
        // Keys are added only when true, so a false flag leaves video or audio out of the body.
        if(publishVideo)
            body.put("video", publishVideo);
        if(publishAudio)
            body.put("audio", publishAudio);
        WSMessage message = new WSMessage();
        message.action = "request_s_on";
        message.address = hubAddress;
        message.body = body;

        wsProxy.sendMessage(message);
        // The signal is built with the current factory, so init must have run. It goes into the
        // list that onSignalStart searches.
        WebRTCSignal signal = new WebRTCSignal(sid, peerConnectionFactory, wsProxy);
        wsProxy.addMessageReceiver(signal);
        webRTCSignalList.add(signal);
        return signal;
    }

    public WebRTCReceptor requestWebRTCReceptor(String targetSignalId, String targetReceptor) {
        String rid = meId + ":r_" + RECEPTORCOUNT;
        ++RECEPTORCOUNT;

        Map<String, Object> body = new HashMap<>();
        // The target signal id goes under the video key and the target receptor under the audio
        // key; either is omitted when null or empty.
        if(targetSignalId != null && !targetSignalId.equals(""))
            body.put("video", targetSignalId);
        if(targetReceptor != null && !targetReceptor.equals(""))
            body.put("audio", targetReceptor);
        body.put("protocol", "webrtc");
        body.put("id", rid);
        body.put("token", receptorToken);

        WSMessage msg = new WSMessage();
        msg.address = hubAddress;
        msg.action = "request_r_on";
        msg.body = body;

        wsProxy.sendMessage(msg);

        // The receptor is given the same body map that was sent to the hub.
        WebRTCReceptor receptor = new WebRTCReceptor(rid, peerConnectionFactory, body, wsProxy);
        webRTCReceptorList.add(receptor);
        wsProxy.addMessageReceiver(receptor);
        return receptor;
    }

    /**
     * A linear search by media id that returns the first match or null; onSignalStart uses it to
     * route its message.
     */
    private WebRTCSignal getLocalSignalBySignalId(String sid) {
        for(int i = 0; i < webRTCSignalList.size(); ++i) {
            WebRTCSignal signal = webRTCSignalList.get(i);
            if(signal.getMediaId().equals(sid)) {
                return signal;
            }
        }
        return null;
    }

    public WebRTCReceptor getReceptorById(String rid) {
        for(int i = 0; i < webRTCReceptorList.size(); ++i) {
            WebRTCReceptor receptor = webRTCReceptorList.get(i);
            if(receptor.getMediaId().equals(rid)) {
                return receptor;
            }
        }
        return null;
    }

    public List<Signal> getRemoteSignals() {
        return remoteSignals;
    }
    /**
     * Removes and returns only the first remote signal with this id, or null when none matches.
     * The caller must rebuild the receive addresses, as onRemoteSignalStop does.
     */
    public Signal removeSignalById(String targetId) {
        for(int i = 0; i < remoteSignals.size(); ++i) {
            Signal signal = remoteSignals.get(i);
            if(signal.id.equals(targetId)) {
                remoteSignals.remove(signal);
                return signal;
            }
        }
        return null;
    }
    public void requestPullRTMP(String id) {
        Map<String, Object> body = new HashMap<>();
        WSMessage message = new WSMessage();
        message.action = "addRTMPSignal";
        body.put("id", id);
        message.address = hubAddress;
        message.body = body;
        // These helpers skip sending when no proxy has been set, unlike the request methods above,
        // which call it directly.
        if(wsProxy != null)
            wsProxy.sendMessage(message);
    }
    public void requestRecord(String recordSignalId) {
        Map<String, Object> body = new HashMap<>();
        WSMessage message = new WSMessage();
        message.action = "request_record";
        // Recording is addressed by signal id under sid, and stopRecord sends the same body with
        // stop_record.
        body.put("sid", recordSignalId);
        message.address = hubAddress;
        message.body = body;
        if(wsProxy != null)
            wsProxy.sendMessage(message);
    }

    public void stopRecord(String recordSignalId) {
        Map<String, Object> body = new HashMap<>();
        WSMessage message = new WSMessage();
        message.action = "stop_record";
        body.put("sid", recordSignalId);
        message.address = hubAddress;
        message.body = body;
        if(wsProxy != null)
            wsProxy.sendMessage(message);
    }

    public void requestBytes() {
        Map<String, Object> body = new HashMap<>();
        WSMessage message = new WSMessage();
        message.action = "request_bytes";
        message.address = hubAddress;
        message.body = body;
        if(wsProxy != null)
            wsProxy.sendMessage(message);
    }

    /**
     * Removes the receptor from the list so getReceptorById no longer finds it, then releases it.
     */
    public void releaseReceptor(WebRTCReceptor receptor) {
        webRTCReceptorList.remove(receptor);
        receptor.release();
    }

    /**
     * Example: hub address h with remote signals at addresses a and b gives [h, a, b]. The first
     * entry is copied from the current list, so init must have set it before any rebuild.
     */
    private void resetReceiveAddresses() {//第一个地址保留，其后为各远程信号的地址
        String[] addresses = new String[remoteSignals.size() + 1];
        addresses[0] = this.receiveAddresses.get(0);
        for(int i = 0; i < remoteSignals.size(); ++i) {
            Signal signal = remoteSignals.get(i);
            addresses[i + 1] = signal.address;
        }
        setRecieveAddresses(addresses);
    }
}
