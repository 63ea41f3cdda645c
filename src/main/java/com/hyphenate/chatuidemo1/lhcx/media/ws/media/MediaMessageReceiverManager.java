/*
 * Keeps the client-side state of one media hub session and connects it to the socket layer:
 * onMessage takes each incoming WSMessage, matches it mostly by action (two cases by address),
 * updates the local lists of remote signals, connected users, IM messages, summary, role and
 * whiteboard lock, then re-dispatches a HandlerMessage to registered handlers. The request methods
 * go the other way, building WSMessages that are sent through wsProxy to hubAddress. hubAddress is
 * assigned only in setRecieveAddresses, so that must run before any request is sent. The onJoinHub
 * message seeds the state and creates the PeerConnectionFactory that later publish and subscribe
 * objects are built with.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import android.media.MediaRecorder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.data.IMMsgData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.dataparaser.IMMsgDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.MediaUser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data.SummaryData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.dataparaser.SummaryDataParaser;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Acts as one message receiver on the socket proxy and also owns the local WebRTCSignal and
 * WebRTCReceptor objects it creates, keeping them registered with the proxy so their own replies
 * reach them.
 */
public class MediaMessageReceiverManager extends WSMessgeReceiver {

    /**
     * Local subscribe objects created by requestWebRTCReceptor(String, String); getReceptorById
     * searches this list to route onReceptorStart replies.
     */
    private List<WebRTCReceptor> webRTCReceptors = new ArrayList<>();
    /**
     * Local publish objects created by requestWebRTCSignal(String, boolean, boolean); looked up by
     * mediaId to tell a local media enable change from a remote one.
     */
    private List<WebRTCSignal> webRTCSignals = new ArrayList<>();
    private List<MediaUser> mediaUsers = new ArrayList<>();
    /**
     * Remote signal descriptions from the join message and onRemoteSignalStart; each one's address
     * is added to the receive addresses by resetReceiveAddresses.
     */
    private List<Signal> signals = new ArrayList<>();
    private List<IMMsgData> imMsgDataList = new ArrayList<>();
    /**
     * Static, so the counters are shared by every instance and are not reset by release or
     * releasePeerConnections; ids keep growing for the life of the process.
     */
    private static int SIGNALCOUNT = 0;
    private static int RECEPTORCOUNT = 0;
    private final static String TAG = "MediaMessageReceive";
    private WSProxy wsProxy;
    /**
     * Target address of every outgoing request, taken from the first entry given to
     * setRecieveAddresses.
     */
    private String hubAddress;
    private String signalToken;
    private String receptorToken;
    private SummaryData summaryData;
    private String adminToken;
    private PeerConnectionFactory peerConnectionFactory;
    /**
     * Board index, set from conference data, from the join message or through setCurrentBoard;
     * board_change messages do not update it.
     */
    private int currentBoard = 0;
    private String meId;
    private String ccuToken;
    private SummaryDataParaser summaryDataParaser;
    private IMMsgDataParaser imMsgDataParaser;
    private String role;
    private boolean isIwbLocked;

    /**
     * Each WSMSG constant is an incoming action or address matched in onMessage, and its
     * HANDLERMSG partner is the action put on the re-dispatched HandlerMessage; most pairs hold
     * the same string, but board_change is dispatched as onBoard_change.
     */
    public final static String WSMSG_ONREMOTESIGNALSTART = "onRemoteSignalStart";
    public final static String HANDLERSMG_ONREMOTESIGNALSTART = "onRemoteSignalStart";

    public final static String WSMSG_ONREMOTESIGNALSTOP = "onRemoteSignalStop";
    public final static String HANDLERMSG_ONREMOTESIGNALSTOP = "onRemoteSignalStop";

    public final static String WSMSG_ONSIGNALSTART = "onSignalStart";
    public final static String HANDLERSMG_ONSIGNALSTART = "onSignalStart";;

    public final static String WSMSG_ONJOINHUB = "onJoinHub";
    public final static String HANDLERMSG_ONJOINHUB = "onJoinHub";

    public final static String WSMSG_ONBOARDCHANGE = "board_change";
    public final static String HANDLERMSG_ONBOARDCHANGE = "onBoard_change";

    public final static String WSMSG_ONMEDIAENABLECHANGE = "onMediaEnableChange";

    public final static String WSMSG_ONNEWCONN = "onNewConn";
    public final static String WSMSG_ONCONNLEFT = "onConnLeft";

    public final static String HANDLERMSG_ONNEWCONN = "onNewConn";
    public final static String HANDLERMSG_ONCONNLEFT = "onConnLeft";

    public final static String HANDLERMSG_ONLOCALMEDIAENABLECHANGE = "onLocalMediaEnableChange";
    public final static String HANDLERMSG_ONREMOTEMEDIAENABLECHANGE = "onRemoteMediaEnableChange";

    public final static String WSMSG_ONIMG = "immsg";
    public final static String HANDLERMSG_ONIMG = "immsg";

    public final static String WSMSG_ONWBLOADFINISH = "onWBLoadedFinish";
    public final static String HANDLERMSG_ONWBLOADFINISH = "onWBLoadedFinish";

    public final static String WSMSG_ONWBLOADING = "onWBLoading";
    public final static String HANDLERMSG_ONWBLOADING = "onWBLoading";

    public final static String WSMSG_RESPONSEUPLOADWB = "rep_uploadwb";
    public final static String HANDLERMSG_RESPONSEUPLOADWB = "rep_uploadwb";

    public final static String WSMSG_UPDATESUMMARY = "updateSummary";

    public final static String HANDLERMSG_ONREQUESTSAVEWB = "requestSave";
    public final static String HANDLERMSG_ONREQUESTLOADWB = "requestLoad";

    public final static String HANDLERMSG_ONPREPARELOADWB = "onPrepareWB";

    public final static String HANDLERMSG_ONSERVERNOTIFY = "onServerNotify";

    public final static String HANDLERMSG_ONFOCUESLEAVE = "onFocusLeave";
    public final static String HANDLERMSG_ONROOMEXPIRED = "conference_expired";
    public final static String HANDLERMSG_ONMEDIARESET="onMediaReset";

    public final static String WSMSG_ONREQUESTSAVEWB = "requestSave";
    public final static String WSMSG_ONREQUESTLOADWB = "requestLoad";

    public static final String WSMSG_ONFOCUESLEAVE = "onFocusLeave";
    public static final String WSMSG_ONSERVERNOTIFY = "onServerNotify";
    public static final String WSMSG_ONROOMEXPIRE = "conference_expired";
    private boolean isVideoEnabled = false, isAudioEnabled = false;
    public static final String WSMSG_ONIWBOUT = "onIWBOut";
    public static final String HANDLERMSG_ONIWBOUT = "onIWBOut";
    public static final String WSMSG_ONIWBLOCKED = "onIwbLocked";
    public static final String HANDLERMSG_ONIWBLOCKED = "onIwbLocked";
    public static final String WSMSG_ONIWBUNLOCKED = "onIwbUnLocked";
    public static final String HANDLERMSG_ONIWBUNLOCKED = "onIwbUnLocked";


    public static final String WSMSG_ONIWBIN = "onIWBIn";
    public static final String HANDLERMSG_ONIWBIN = "onIWBIn";


    public static final String WSMSG_MEDIAHUB = "mediahub";

    public SummaryData getSummaryData() {
        return summaryData;
    }

    /**
     * Returns the live list, so callers see messages appended later by onMessage, and any change
     * they make alters this manager's state.
     */
    public List<IMMsgData> getImMsgDataList() {
        return imMsgDataList;
    }

    /**
     * Only the board index is copied from the conference data; handlers then get an onMediaReset
     * message with no data attached.
     */
    public void setConferenceData(ConferenceData conferenceData) {
        this.currentBoard = conferenceData.currentBoard;
        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.action = HANDLERMSG_ONMEDIARESET;
        dispatchHandlerMsg2Handlers(handlerMessage);
    }

    public boolean isSupportVideo() {
        return isVideoEnabled;
    }

    public boolean isSupportAudio() {
        return isAudioEnabled;
    }

    public boolean isWSConnected() {
        return wsProxy.isConnect();
    }

    public String getSignalToken() {
        return signalToken;
    }

    /**
     * Clears the session lists and resets role and lock, and unregisters every local signal and
     * receptor from wsProxy, but keeps them in their lists and does not release them;
     * releasePeerConnections does that. The summary object is kept and emptied, and
     * peerConnectionFactory is left in place.
     */
    public void release() {

        mediaUsers.clear();
        isIwbLocked = false;
        role = "";

        for (int i = 0; i < webRTCSignals.size(); i++) {
            WebRTCSignal webRTCSignal = webRTCSignals.get(i);
            wsProxy.removeMessageReceiver(webRTCSignal);
        }

        for (int i = 0; i < webRTCReceptors.size(); i++) {
            WebRTCReceptor webRTCReceptor = webRTCReceptors.get(i);
            wsProxy.removeMessageReceiver(webRTCReceptor);
        }

        imMsgDataList.clear();
        signals.clear();
        if (summaryData != null) {
            summaryData.content = "";
            summaryData.lmt = 0;
        }

    }

    /**
     * Unregisters each local publish and subscribe object from wsProxy, releases it, then empties
     * both lists so later id lookups return null.
     */
    public void releasePeerConnections() {
        Log.d(TAG, "releasePeerConnections::::::::::::::::");
        if (webRTCSignals.isEmpty() && webRTCReceptors.isEmpty()) {
        }

        for (int i = 0; i < webRTCSignals.size(); i++) {
            WebRTCSignal webRTCSignal = webRTCSignals.get(i);
            wsProxy.removeMessageReceiver(webRTCSignal);
            webRTCSignal.release();
        }
        webRTCSignals.clear();


        for (int i = 0; i < webRTCReceptors.size(); i++) {
            WebRTCReceptor webRTCReceptor = webRTCReceptors.get(i);
            wsProxy.removeMessageReceiver(webRTCReceptor);
            webRTCReceptor.release();
        }
        webRTCReceptors.clear();
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    /**
     * Appends the two whiteboard addresses to whatever is given, so resetReceiveAddresses does not
     * need to repeat them; for input ["h", "a1"] the receiver ends with ["h", "a1", "onIWBIn",
     * "onIWBOut"] and hubAddress "h".
     */
    @Override
    public void setRecieveAddresses(String[] addresses) {
        List<String> recieveAddressesList = new ArrayList<>();
        for (int i = 0; i < addresses.length; i++) {
            recieveAddressesList.add(addresses[i]);
        }

        recieveAddressesList.add("onIWBIn");
        recieveAddressesList.add("onIWBOut");

        // toArray fills this pre-sized array in place, so addresses[0] afterwards is the first
        // entry of the combined list.
        addresses = new String[recieveAddressesList.size()];

        super.setRecieveAddresses(recieveAddressesList.toArray(addresses));

        hubAddress = addresses[0];
    }

    /**
     * The signal token goes into publish and publish-stop requests, the receptor token into
     * subscribe requests.
     */
    public void setTokens(String signalToken, String receptorToken) {
        this.signalToken = signalToken;
        this.receptorToken = receptorToken;
    }

    public void setAdminToken(String adminToken) {
        this.adminToken = adminToken;
    }

    public String getAdminToken() {
        return adminToken;
    }

    public String getCCUToken() {
        return ccuToken;
    }

    public void setCcuToken(String ccuToken) {
        this.ccuToken = ccuToken;
    }

    /**
     * Parsers are created once here and reused for every summary and IM message.
     */
    public MediaMessageReceiverManager(WSProxy wsProxy) {
        this.wsProxy = wsProxy;
        summaryDataParaser = new SummaryDataParaser();
        imMsgDataParaser = new IMMsgDataParaser();
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    /**
     * Returns true only for onSignalStart and for a media enable change that matched a local or
     * remote signal; every other branch returns false. The chain tests action before address, so a
     * message whose action matches an earlier branch is handled there even if its address is
     * onIWBIn or onIWBOut.
     */
    @Override
    public boolean onMessage(WSMessage wsMessage) {

        if (wsMessage.action.equals(WSMSG_ONJOINHUB)) {
            // Without a whiteboard connection the session is rebuilt from scratch: old lists are
            // cleared and the factory is created if it does not exist yet. With one, the lists are
            // kept and the join data below is appended to them.
            if(!GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                release();
                initPeerConnectionFactory();
            }
            if (wsMessage.body.containsKey("signals")) {
                JSONArray ss = (JSONArray) wsMessage.body.get("signals");

                for (int i = 0; i < ss.size(); i++) {

                    Signal signalData = Signal.jsonObject2Signal(ss.getJSONObject(i));
                    signals.add(signalData);
                }

            }
            // A local placeholder entry goes in before the remote connections; after release has
            // emptied the list it sits at index 0, followed by the entries of "conns" in order.
            MediaUser local = new MediaUser("s", "s", "自己");
            mediaUsers.add(local);
            if (wsMessage.body.containsKey("conns")) {
                JSONArray conns = (JSONArray) wsMessage.body.get("conns");
                for (int j = 0; j < conns.size(); j++) {
                    MediaUser mediaUser = MediaUser.jsonObject2MediaUser(conns.getJSONObject(j));
                    mediaUsers.add(mediaUser);
                }
            }

            if (wsMessage.body.containsKey("summary")) {
                this.summaryData = summaryDataParaser.paraseJSONObject((JSONObject) wsMessage.body.get("summary"));
            }

            if (wsMessage.body.containsKey("immsgs")) {
                JSONArray immsgs = (JSONArray) wsMessage.body.get("immsgs");
                // The IM history is replaced, not appended, so a repeated join does not duplicate
                // messages.
                imMsgDataList.clear();
                for (int i = 0; i < immsgs.size(); i++) {
                    JSONObject immsg = immsgs.getJSONObject(i);
                    imMsgDataList.add(imMsgDataParaser.paraseJSONObject(immsg));
                }
            }

            // Runs after "signals" has been read so that the receiver listens on the address of
            // every known remote signal.
            resetReceiveAddresses();

            if (wsMessage.body.containsKey("currentBoard"))
                this.currentBoard = (Integer) wsMessage.body.get("currentBoard");

            if (wsMessage.body.containsKey("role")) {
                this.role = (String) wsMessage.body.get("role");
            }

            // Unboxed straight from the body, so the value must be a boolean whenever the key is
            // present.
            if (wsMessage.body.containsKey("isIwbLocked")) {
                this.isIwbLocked = (boolean) wsMessage.body.get("isIwbLocked");
            }

            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONJOINHUB;
            // Handlers get the whole join body, not only the fields stored above.
            handlerMessage.data = wsMessage.body;
            dispatchHandlerMsg2Handlers(handlerMessage);

            return false;
        } else if (wsMessage.action.equals("onReceptorStart")) {
            // Forwards the reply to the local receptor whose mediaId equals the body's id; an
            // unknown id is ignored.
            String id = (String) wsMessage.body.get("id");
            WebRTCReceptor receptor = getReceptorById(id);
            if (receptor != null)
                receptor.onMessage(wsMessage);
            return false;

        } else if (wsMessage.action.equals(WSMSG_ONREMOTESIGNALSTOP)) {
            JSONObject sj = (JSONObject) wsMessage.body.get("signal");
            String signalId = sj.getString("id");
            // Only a signal that was in the list triggers the address reset and dispatch; a stop
            // for an unknown id does nothing.
            Signal signal = removeSignalById(signalId);

            if (signal != null) {
                resetReceiveAddresses();
                HandlerMessage handlerMessage = new HandlerMessage();
                handlerMessage.data = signal;
                handlerMessage.action = HANDLERMSG_ONREMOTESIGNALSTOP;
                dispatchHandlerMsg2Handlers(handlerMessage);
            }

            return false;

        } else if (wsMessage.action.equals(WSMSG_ONREMOTESIGNALSTART)) {

            // map2Signal can return null, in which case the message is dropped without dispatch.
            Signal signal = Signal.map2Signal(wsMessage.body);
            if (signal != null) {
                signals.add(signal);
                resetReceiveAddresses();
                HandlerMessage handlerMessage = new HandlerMessage();
                handlerMessage.data = signal;
                handlerMessage.action = HANDLERSMG_ONREMOTESIGNALSTART;
                dispatchHandlerMsg2Handlers(handlerMessage);
            }

            return false;

        } else if (wsMessage.action.equals(WSMSG_ONSIGNALSTART)) {
            String signalId = (String) wsMessage.body.get("id");
            // The reply is forwarded to the matching local publisher if there is one, but handlers
            // are notified with the id in either case.
            WebRTCSignal webRTCSignal = getSignalById(signalId);
            if (webRTCSignal != null)
                webRTCSignal.onMessage(wsMessage);

            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = signalId;
            handlerMessage.action = HANDLERSMG_ONSIGNALSTART;
            dispatchHandlerMsg2Handlers(handlerMessage);

            return true;

        } else if (wsMessage.action.equals(WSMSG_ONBOARDCHANGE)) {
            // Handlers get only the target board number; currentBoard is left unchanged.
            int to = (int) wsMessage.body.get("to");
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = to;
            handlerMessage.action = HANDLERMSG_ONBOARDCHANGE;
            dispatchHandlerMsg2Handlers(handlerMessage);
            return false;

        } else if (wsMessage.action.equals(WSMSG_ONMEDIAENABLECHANGE)) {

            String signalId = (String) wsMessage.body.get("signalId");
            WebRTCSignal webRTCSignal = getSignalById(signalId);

            // A local publisher is checked first; only when none has this id is the remote signal
            // list searched, and an id found in neither returns false without dispatch.
            if (webRTCSignal != null) {
                onLocalSignalChange(webRTCSignal, wsMessage.body);

            } else {
                Signal signal = getSignalDataById(signalId);
                if (signal == null) {
                    return false;
                } else {
                    onRemoteSignalChange(signal, wsMessage.body);
                }
            }

            return true;

        } else if (wsMessage.action.equals(WSMSG_ONNEWCONN)) {

            JSONObject conn = (JSONObject) wsMessage.body.get("conn");
            MediaUser mediaUser = MediaUser.jsonObject2MediaUser(conn);
            // No duplicate check is made, so a connection announced twice is listed twice.
            mediaUsers.add(mediaUser);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = mediaUser;
            handlerMessage.action = HANDLERMSG_ONNEWCONN;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONCONNLEFT)) {
            String connId = (String) wsMessage.body.get("conn");
            // Removes only the first user with this connId; handlers are notified even when none
            // matched.
            removeMediaUserByConnId(connId);

            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = connId;
            handlerMessage.action = HANDLERMSG_ONCONNLEFT;
            dispatchHandlerMsg2Handlers(handlerMessage);

        } else if (wsMessage.action.equals(WSMSG_ONIMG)) {
            // The parsed message is stored only if parsing succeeds, but handlers always get the
            // raw body.
            IMMsgData imMsgData = imMsgDataParaser.paraseMapObject(wsMessage.body);
            if (imMsgData != null)
                imMsgDataList.add(imMsgData);

            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONIMG;
            dispatchHandlerMsg2Handlers(handlerMessage);

        } else if (wsMessage.action.equals(WSMSG_ONWBLOADFINISH)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONWBLOADFINISH;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONWBLOADING)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONWBLOADING;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_RESPONSEUPLOADWB)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_RESPONSEUPLOADWB;
            dispatchHandlerMsg2Handlers(handlerMessage);

        } else if (wsMessage.action.equals(WSMSG_UPDATESUMMARY)) {
            // Replaces the summary object outright; no handler message is sent for this action.
            summaryData = summaryDataParaser.paraseMapObject(wsMessage.body);

        } else if (wsMessage.address.equals(WSMSG_ONIWBIN)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONIWBIN;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.address.equals(WSMSG_ONIWBOUT)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONIWBOUT;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONSERVERNOTIFY)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONSERVERNOTIFY;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONFOCUESLEAVE)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONFOCUESLEAVE;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONREQUESTLOADWB)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONREQUESTLOADWB;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONREQUESTSAVEWB)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONREQUESTSAVEWB;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONROOMEXPIRE)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONROOMEXPIRED;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONIWBLOCKED)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONIWBLOCKED;
            // The flag is set before dispatch so handlers that read isIwbLocked see the new state;
            // the unlock branch below keeps the same order.
            isIwbLocked = true;
            dispatchHandlerMsg2Handlers(handlerMessage);
        } else if (wsMessage.action.equals(WSMSG_ONIWBUNLOCKED)) {
            isIwbLocked = false;
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.data = wsMessage.body;
            handlerMessage.action = HANDLERMSG_ONIWBUNLOCKED;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }

        return false;
    }


    /**
     * Null and the empty string set by release both give false; only the exact value "admin" gives
     * true.
     */
    public boolean isAdmin() {
        if (role == null) return false;
        return role.equals("admin");
    }

    public boolean isIwbLocked() {
        return isIwbLocked;
    }

    /**
     * The options object is built on every call, but the factory is created only once; later calls
     * keep the existing factory and ignore these settings. It uses software video codecs and the
     * microphone source with hardware echo cancelling and noise suppression off, and needs the
     * application context in GlobalDatas to be set.
     */
    private void initPeerConnectionFactory() {
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption = false;
        options.disableNetworkMonitor = false;
        options.networkIgnoreMask = 0;
        if (peerConnectionFactory == null) {
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(new SoftwareVideoEncoderFactory())
                    .setVideoDecoderFactory(new SoftwareVideoDecoderFactory())
                    .setAudioDeviceModule(JavaAudioDeviceModule.builder(GlobalDatas.getInstance().applicationContext)
                            .setAudioSource(MediaRecorder.AudioSource.MIC)
                            .setSamplesReadyCallback(null)
                            .setUseHardwareAcousticEchoCanceler(false)
                            .setUseHardwareNoiseSuppressor(false)
                            .createAudioDeviceModule())
                    .createPeerConnectionFactory();
        }
    }

    /**
     * Keys absent from the body leave that track as it is; handlers get the publisher's mediaId.
     */
    private void onLocalSignalChange(WebRTCSignal webRTCSignal, Map<String, Object> body) {
        if (body.containsKey("audio")) {
            boolean audio = (boolean) body.get("audio");
            webRTCSignal.getWebRTCMediaStream().setAudioEnable(audio);

        }

        if (body.containsKey("video")) {
            boolean video = (boolean) body.get("video");
            webRTCSignal.getWebRTCMediaStream().setVideoEnable(video);
        }

        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.data = webRTCSignal.getMediaId();
        handlerMessage.action = HANDLERMSG_ONLOCALMEDIAENABLECHANGE;
        dispatchHandlerMsg2Handlers(handlerMessage);
    }

    /**
     * Only the stored flags of the remote Signal change; handlers get its id and read the new
     * values from the signal list.
     */
    private void onRemoteSignalChange(Signal signal, Map<String, Object> body) {

        if (body.containsKey("audio")) {
            boolean audio = (boolean) body.get("audio");
            signal.aEnable = audio;
        }

        if (body.containsKey("video")) {
            boolean video = (boolean) body.get("video");
            signal.vEnable = video;
        }

        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.data = signal.id;
        handlerMessage.action = HANDLERMSG_ONREMOTEMEDIAENABLECHANGE;
        dispatchHandlerMsg2Handlers(handlerMessage);

    }

    /**
     * Linear search returning the first receptor whose mediaId equals id, or null when none does.
     */
    public WebRTCReceptor getReceptorById(String id) {
        WebRTCReceptor item = null;

        for (int i = 0; i < webRTCReceptors.size(); i++) {
            WebRTCReceptor receptor = webRTCReceptors.get(i);
            if (receptor.getMediaId().equals(id)) {
                item = receptor;
                break;
            }
        }
        return item;
    }

    public WebRTCSignal getSignalById(String id) {
        WebRTCSignal item = null;

        for (int i = 0; i < webRTCSignals.size(); i++) {

            WebRTCSignal webRTCSignal = webRTCSignals.get(i);

            if (webRTCSignal.getMediaId().equals(id)) {
                item = webRTCSignal;
                break;
            }
        }

        return item;
    }

    /**
     * Sends the stop request first, then unregisters and drops the publisher; its release method
     * is not called here.
     */
    public void removeWebRtcSignal(WebRTCSignal webRTCSignal) {
        requestWebRTCSignalStop(webRTCSignal, false);
        wsProxy.removeMessageReceiver(webRTCSignal);
        webRTCSignals.remove(webRTCSignal);
    }

    /**
     * Removal inside the loop is followed at once by break, so the shifted index is never used;
     * only the first match is removed and returned, or null when there is none.
     */
    public Signal removeSignalById(String id) {
        Signal item = null;

        for (int i = 0; i < signals.size(); i++) {
            Signal signal = signals.get(i);
            if (signal.id.equals(id)) {
                item = signal;
                signals.remove(item);
                break;
            }
        }

        return item;
    }

    /**
     * Same pattern as removeSignalById but matched on connId; if one connection has several
     * signals, only the first is removed per call.
     */
    public Signal removeSginalByConnId(String contId) {
        Signal item = null;

        for (int i = 0; i < signals.size(); i++) {
            Signal signal = signals.get(i);
            if (signal.connId.equals(contId)) {
                item = signal;
                signals.remove(item);
                break;
            }
        }

        return item;
    }

    /**
     * Removes by index and stops, so at most one user is removed.
     */
    public void removeMediaUserByConnId(String contId) {
        for (int i = 0; i < mediaUsers.size(); i++) {

            MediaUser mediaUser = mediaUsers.get(i);

            if (mediaUser.connId.equals(contId)) {
                mediaUsers.remove(i);
                break;
            }
        }
    }


    /**
     * Returns the first signal of this connection without removing it, or null.
     */
    public Signal getSignalDataByConnId(String contId) {
        Signal item = null;

        for (int i = 0; i < signals.size(); i++) {
            Signal signal = signals.get(i);
            if (signal.connId.equals(contId)) {
                item = signal;
                break;
            }
        }

        return item;
    }

    public Signal getSignalDataById(String id) {
        for (int i = 0; i < signals.size(); i++) {
            Signal signal = signals.get(i);
            if (signal.id.equals(id)) {
                return signal;
            }
        }

        return null;
    }

    public List<Signal> getSignals() {
        return signals;
    }

    /**
     * Rebuilds the address set as entry 0 of the current receive addresses followed by one address
     * per remote signal; with signals at "a1" and "a2" it passes ["h", "a1", "a2"], and
     * setRecieveAddresses then appends the two whiteboard addresses and sets hubAddress again from
     * entry 0.
     */
    public void resetReceiveAddresses() {

        String[] ss = new String[signals.size() + 1];
        ss[0] = receiveAddresses.get(0);
        for (int i = 0; i < signals.size(); i++) {
            Signal signal = signals.get(i);
            ss[i + 1] = signal.address;
        }
        setRecieveAddresses(ss);
    }

    /**
     * 请求 订阅
     */
    public WebRTCReceptor requestWebRTCReceptor(String tracks, String ssrcs) {

        // Ids take the form meId + ":r_" + counter, e.g. meId "u1" with counter 3 gives "u1:r_3"
        // and leaves the counter at 4.
        String mediaId = meId + ":r_" + RECEPTORCOUNT;

        RECEPTORCOUNT++;

        Map<String, Object> body = new HashMap<>();

        // Null or empty track and ssrc strings are left out of the body instead of being sent
        // empty.
        if (tracks != null && !tracks.equals(""))
            body.put("video", tracks);
        if (ssrcs != null && !ssrcs.equals(""))
            body.put("audio", ssrcs);

        body.put("protocol", "webrtc");
        body.put("id", mediaId);
        body.put("token", receptorToken);

        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "request_r_on";
        wsMessage.body = body;

        // The receptor is added to the list and registered with wsProxy before the request goes
        // out, so a reply that comes back at once can be routed to it.
        WebRTCReceptor webRTCReceptor = new WebRTCReceptor(mediaId, peerConnectionFactory,
                body, wsProxy);
        webRTCReceptors.add(webRTCReceptor);
        wsProxy.addMessageReceiver(webRTCReceptor);
        wsProxy.sendMessage(wsMessage);

        return webRTCReceptor;

    }

    /**
     * Gives an existing receptor a fresh id and always asks for both video and audio, tied to
     * signalId. It neither adds the receptor to webRTCReceptors nor registers it with wsProxy, so
     * getReceptorById finds it only if it is already in the list.
     */
    public void requestWebRTCReceptor(WebRTCReceptor webRTCReceptor, boolean isP2P, String signalId) {
        String mediaId = meId + ":r_" + RECEPTORCOUNT;

        RECEPTORCOUNT++;
        webRTCReceptor.setMediaId(mediaId);
        Map<String, Object> body = new HashMap<>();

        body.put("video", true);
        body.put("audio", true);

        body.put("protocol", "webrtc");
        body.put("id", mediaId);
        body.put("token", receptorToken);
        if (isP2P) body.put("isP2P", true);
        body.put("signalId", signalId);

        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "request_r_on";
        wsMessage.body = body;
        wsProxy.sendMessage(wsMessage);

    }

    /**
     * Reuses a caller's publisher with a new "s_" id; video and audio are requested only for
     * tracks its media stream currently has enabled, and the publisher is not added to
     * webRTCSignals here.
     */
    public void requestWebRTCSignal(WebRTCSignal webRTCSignal, boolean isP2P) {

        String mediaId = meId + ":s_" + SIGNALCOUNT;

        SIGNALCOUNT++;

        webRTCSignal.setMediaId(mediaId);
        Map<String, Object> body = new HashMap<>();
        body.put("protocol", "webrtc");
        body.put("id", mediaId);
        if (isP2P) body.put("isP2P", isP2P);
        body.put("token", signalToken);
        if (webRTCSignal.getWebRTCMediaStream().isVideoEnable())
            body.put("video", true);
        if (webRTCSignal.getWebRTCMediaStream().isAudioEnable())
            body.put("audio", true);

        WSMessage wsMessage = new WSMessage();

        wsMessage.action = "request_s_on";
        wsMessage.address = hubAddress;
        wsMessage.body = body;

        wsProxy.sendMessage(wsMessage);

    }

    /**
     * Identifies the publisher by its current mediaId, so it must be called before that id is
     * replaced.
     */
    public void requestWebRTCSignalStop(WebRTCSignal webRTCSignal, boolean isP2P) {
        Map<String, Object> body = new HashMap<>();

        body.put("protocol", "webrtc");
        body.put("id", webRTCSignal.getMediaId());
        body.put("token", signalToken);
        if (isP2P) body.put("isP2P", isP2P);

        WSMessage wsMessage = new WSMessage();
        wsMessage.action = "request_s_off";
        wsMessage.address = hubAddress;
        wsMessage.body = body;

        wsProxy.sendMessage(wsMessage);
    }

    /**
     * 请求 发布
     */
    public WebRTCSignal requestWebRTCSignal(String duty, boolean video, boolean audio) {

        String mediaId = meId + ":s_" + SIGNALCOUNT;

        SIGNALCOUNT++;

        Map<String, Object> body = new HashMap<>();
        body.put("protocol", "webrtc");
        body.put("id", mediaId);
        body.put("token", signalToken);
        body.put("type", duty);
        if (video)
            body.put("video", video);
        if (audio)
            body.put("audio", audio);

        WSMessage wsMessage = new WSMessage();

        wsMessage.action = "request_s_on";
        wsMessage.address = hubAddress;
        wsMessage.body = body;

        WebRTCSignal webRTCSignal = new WebRTCSignal(mediaId, peerConnectionFactory, wsProxy);
        webRTCSignals.add(webRTCSignal);
        wsProxy.addMessageReceiver(webRTCSignal);
        wsProxy.sendMessage(wsMessage);
        return webRTCSignal;

    }

    public void requestChangeBoard(int current, int to) {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "board_change";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("current", current);
        wsMessage.body.put("to", to);

        wsProxy.sendMessage(wsMessage);
    }

    /**
     * A local signal changes through its own WebRTCSignal using signalToken and is skipped with a
     * log line if its id is unknown. Any other signal is changed by a changeMediaEnable request
     * carrying ccuToken, where a null video or audio argument keeps that key out of the body.
     */
    public void requestChangeSignalEnable(String signalId, Boolean video, Boolean audio, boolean isLocal) {

        if (isLocal) {
            WebRTCSignal webRTCSignal = getSignalById(signalId);
            if (webRTCSignal == null) {
                Log.e(TAG, "webRTCSignal is null");
                return;
            }
            webRTCSignal.requestChangeSignalEnable(signalId, video, audio, signalToken);
        } else {
            WSMessage wsMessage = new WSMessage();
            wsMessage.action = "changeMediaEnable";
            wsMessage.address = hubAddress;
            wsMessage.body = new HashMap<>();
            wsMessage.body.put("token", ccuToken);
            if (video != null)
                wsMessage.body.put("video", video);
            if (audio != null)
                wsMessage.body.put("audio", audio);

            wsMessage.body.put("signalId", signalId);

            wsProxy.sendMessage(wsMessage);
        }


    }

    /**
     * Carries adminToken, so it has an effect only after setAdminToken has been called.
     */
    public void conferenceDissmiss() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "requestClose";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("token", adminToken);
        wsProxy.sendMessage(wsMessage);
    }

    /**
     * The black value is passed through unchanged under "black", with the target connection under
     * "who".
     */
    public void kickOff(String connId, int black) {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "killsomeone";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("token", adminToken);
        wsMessage.body.put("black", black);
        wsMessage.body.put("who", connId);
        wsProxy.sendMessage(wsMessage);
    }

    /**
     * Each whiteboard upload method sends a single message with adminToken; the order between
     * request, content and finish is not enforced here.
     */
    public void requestUploadWB() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "request_uploadwb";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("token", adminToken);
        wsProxy.sendMessage(wsMessage);
    }

    public void uploadWb(String content) {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "uploadwb";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("token", adminToken);
        wsMessage.body.put("content", content);

        wsProxy.sendMessage(wsMessage);
    }

    public void uploadWBFinish() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = hubAddress;
        wsMessage.action = "uploadwb_finish";
        wsMessage.body = new HashMap<>();
        wsMessage.body.put("token", adminToken);

        wsProxy.sendMessage(wsMessage);
    }

    public List<MediaUser> getMediaUsers() {
        return mediaUsers;
    }

    public MediaUser getMediaUserByConnId(String connId) {
        MediaUser item = null;

        for (int i = 0; i < mediaUsers.size(); i++) {
            MediaUser mediaUser = mediaUsers.get(i);
            if (mediaUser.connId.equals(connId)) {
                item = mediaUser;
                break;
            }
        }

        return item;
    }

    public int getCurrentBoard() {
        return currentBoard;
    }

    public void setCurrentBoard(int currentBoard) {
        this.currentBoard = currentBoard;
    }

    /**
     * Only an allowed answer sends anything; when allow is false no reply is sent. The accepted
     * answer carries the string "ok" rather than a boolean.
     */
    public void answerLoadWB(String uid, boolean allow) {
        if (allow) {
            WSMessage wsMessage = new WSMessage();
            wsMessage.address = hubAddress;
            wsMessage.action = "confirmLoad";
            wsMessage.body = new HashMap<>();
            wsMessage.body.put("token", adminToken);
            wsMessage.body.put("uid", uid);
            wsMessage.body.put("allow", "ok");

            wsProxy.sendMessage(wsMessage);
        }
    }

    /**
     * Mirrors answerLoadWB but with the confirmSave action.
     */
    public void answerSaveWB(String uid, boolean allow) {;
        if (allow) {
            WSMessage wsMessage = new WSMessage();
            wsMessage.address = hubAddress;
            wsMessage.action = "confirmSave";
            wsMessage.body = new HashMap<>();
            wsMessage.body.put("token", adminToken);
            wsMessage.body.put("uid", uid);
            wsMessage.body.put("allow", "ok");

            wsProxy.sendMessage(wsMessage);
        }
    }

    /**
     * Sends an empty body with no token, unlike the admin requests above.
     */
    public void requestSave() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.action = "requestSave";
        wsMessage.address = hubAddress;
        wsMessage.body = new HashMap<>();

        wsProxy.sendMessage(wsMessage);
    }

    /**
     * The local isIwbLocked flag does not change here; it changes only when onIwbLocked or
     * onIwbUnLocked comes back through onMessage.
     */
    public void requestLockIwb() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.action = "lockIwb";
        wsMessage.address = hubAddress;
        wsMessage.body = new HashMap<>();

        wsProxy.sendMessage(wsMessage);
    }

    public void requestUnLockIwb() {
        WSMessage wsMessage = new WSMessage();
        wsMessage.action = "unLockIwb";
        wsMessage.address = hubAddress;
        wsMessage.body = new HashMap<>();

        wsProxy.sendMessage(wsMessage);
    }





}
