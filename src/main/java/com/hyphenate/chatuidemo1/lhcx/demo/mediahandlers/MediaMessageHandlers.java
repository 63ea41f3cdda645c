/*
 * Tracks the WebRTC objects of a media session by reacting to messages whose action names are
 * registered in handleredAction. When onJoinHub arrives, it requests the local camera push signal
 * and starts capture, requests a mixed audio receptor, and creates one receptor for each remote
 * signal already known. Later onRemoteSignalStart and onRemoteSignalStop messages add and remove
 * receptors in webRTCReceptorMap, keyed by signal id. Each receptor it creates has this handler
 * attached, so that receptor's messages come back here. The most recently constructed object is
 * exposed through the static getInstance, which views such as the grid use to look up streams.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.mediahandlers;

import android.content.Context;

import com.hyphenate.chatuidemo1.lhcx.demo.receivers.MediaMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.webrtc.CameraUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.webrtc.ContextUtils;

/**
 * 处理 WebRTCSignal 相关消息的辅助类
 */
public class MediaMessageHandlers extends MessageHandler {

    private static final String TAG = "MediaMessageHandlers";

    private MediaMessageReceiver mediaMessageReceiver;

    private static MediaMessageHandlers instance;

    /**
     * 音视频信令
     */
    private WebRTCSignal webRTCPushSignal;

    private WebRTCReceptor audioReceptor;

    private Map<String,WebRTCReceptor> webRTCReceptorMap = new HashMap<>();

    private String selfSignalId = "";

    /**
     * Publishes itself as the static instance and registers the action names it answers to.
     * Constructing a second object replaces what getInstance returns.
     */
    public MediaMessageHandlers(MediaMessageReceiver mediaMessageReceiver) {
        instance = this;
        handleredAction.add("onJoinHub");
        handleredAction.add("onRemoteSignalStart");
        handleredAction.add("onRemoteSignalStop");
        handleredAction.add("onAddedStream");
        handleredAction.add("onSignalStart");
        this.mediaMessageReceiver = mediaMessageReceiver;
    }

    public static MediaMessageHandlers getInstance(){
        return instance;
    }

    @Override
    public boolean handlerMessage(HandlerMessage message) {

        if (message.action.equals("onJoinHub")){

            // The push signal is requested as "camera" with both flags true, and startCamera then
            // starts local capture on it with video and audio on.
            webRTCPushSignal = mediaMessageReceiver.requestWebRTCSignal("camera", true, true);

            startCamera(webRTCPushSignal, true, true);

            // The receptor requested with an empty signal id and "mix" is kept apart as
            // audioReceptor. It is never put in webRTCReceptorMap, so getReceptorBySignalId never
            // returns it.
            audioReceptor = mediaMessageReceiver.requestWebRTCReceptor("", "mix");

            List<Signal> signals = mediaMessageReceiver.getRemoteSignals();

            // Remote signals that exist when the hub is joined get their receptors here, and later
            // ones arrive through onRemoteSignalStart. A repeated id replaces the earlier map
            // entry.
            for (int i = 0; i < signals.size(); i++) {
                Signal signal = signals.get(i);

                WebRTCReceptor receptor = mediaMessageReceiver.requestWebRTCReceptor(signal.id, "");

                webRTCReceptorMap.put(signal.id, receptor);

                receptor.addMessageHandler(this);
            }

        }else if (message.action.equals("onRemoteSignalStart")){

            Signal signal = (Signal) message.data;

            WebRTCReceptor receptor = mediaMessageReceiver.requestWebRTCReceptor(signal.id, "");

            webRTCReceptorMap.put(signal.id, receptor);

            receptor.addMessageHandler(this);

        }else if (message.action.equals("onRemoteSignalStop")){

            Signal signal = (Signal) message.data;

            // The removed receptor is attached to the message as extraData; an unknown id leaves
            // extraData untouched.
            WebRTCReceptor receptor = webRTCReceptorMap.remove(signal.id);

            if (receptor != null) {
                message.extraData = receptor;
            }

        }else if (message.action.equals("onAddedStream")){

            //自定义回调传入的数据为音频数据，不分发到界面类中，直接消化掉
            if (message.data.equals(audioReceptor)) {
                return true;
            }

        }else if (message.action.equals("onSignalStart")){

            // The message data is taken as the local signal id string; until this arrives,
            // getSelfSignalId returns an empty string.
            selfSignalId = (String) message.data;
        }
        // Every path except the audio onAddedStream case returns false, including for actions not
        // tested above.
        return false;
    }

    public WebRTCReceptor getAudioMixerReceptor(){

        return audioReceptor;
    }

    public WebRTCReceptor getReceptorBySignalId(String signalId){

        return webRTCReceptorMap.get(signalId);
    }

    /**
     * Reverse lookup that scans every map entry. It returns null if the receptor was never stored
     * or has already been removed on onRemoteSignalStop.
     */
    public String getSignalIdByWebRTCReceptor(WebRTCReceptor receptor){

        Set entrySet = webRTCReceptorMap.entrySet();

        Iterator iterator = entrySet.iterator();

        while (iterator.hasNext()){

            Map.Entry<String, WebRTCReceptor> receptorEntry = (Map.Entry<String, WebRTCReceptor>) iterator.next();

            // The comparison is by reference, so only the very same receptor object matches, not
            // an equal one.
            if (receptorEntry.getValue() == receptor) {
                return receptorEntry.getKey();
            }
        }
        return null;
    }

    public WebRTCSignal getWebRTCPushSignal(){

        return webRTCPushSignal;
    }

    public String getSelfSignalId(){
        return selfSignalId;
    }

    private void startCamera(WebRTCSignal webRTCSignal, boolean hasVideo, boolean hasAudio){

        Context context = ContextUtils.getApplicationContext();

        String[] cameraNames = CameraUtils.getCameraNames(context);

        // Uses cameraNames[1] whenever more than one name is listed, otherwise cameraNames[0]. For
        // example, names {A, B} start capture on B, at 30 with both size arguments 0.
        if (cameraNames.length > 1) {
            webRTCSignal.startLocalCameraMediaStream(hasVideo, hasAudio, 0, 0, 30, cameraNames[1]);
        }else {
            webRTCSignal.startLocalCameraMediaStream(hasVideo, hasAudio, 0, 0, 30,cameraNames[0]);
        }
    }
}
