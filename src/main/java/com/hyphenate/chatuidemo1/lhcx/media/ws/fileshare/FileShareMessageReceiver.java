/*
 * Handles the file-sharing and speaking-control part of the conference channel, on top of the
 * whiteboard receiver it extends. Incoming WSMessages are matched on their action string, and
 * bodies are parsed into file-share objects where needed. Each result is wrapped in a
 * HandlerMessage and passed to the inherited handler dispatch, and actions this class does not
 * know go to the superclass. It also caches the latest file-share list and the admin token, and
 * builds outgoing requests that are sent through the inherited proxy to this receiver's first
 * address.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.dataparaser.FileShareDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.dataparaser.FileShareListDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.ShareFileInfo;

import java.util.HashMap;
import java.util.Map;

public class FileShareMessageReceiver extends WhiteboardMessageReceiver {

    /**
     * Each incoming action and the handler action it becomes share the same string, so handlers
     * see the server's action names unchanged.
     */
    public static final String WSMSG_ONINIT = "onInitFileShare";
    public static final String HANDLERMSG_ONINIT = "onInitFileShare";
    public static final String WSMSG_ONSUBMITEFILE = "onSubmitFile";
    public static final String HANDLERMSG_ONSUBMITEFILE = "onSubmitFile";
    public static final String WSMSG_ONSTARTSPEEK = "onStartSpeaking";
    public static final String HANDLERMSG_ONSTARTSPEEK = "onStartSpeaking";
    public static final String WSMSG_ONSTOPSPEERK = "onStopSpeaking";
    public static final String HANDLERMSG_ONSTOPSPEEK = "onStopSpeaking";
    public static final String WSMSG_ONOPTUSERLEFT = "onOptUserLeft";
    public static final String HANDLERMSG_ONOPTUSERLEFT = "onOptUserLeft";
    public static final String WSMSG_ONBGROTATE = "onBgRotate";
    public static final String HANDLERMSG_ONBGROTATE = "onBgRotate";
    public static final String WSMSG_ONREQUESTSPEEK = "toSpeaker";
    public static final String HANDLERMSG_ONREQUESTSPEEK = "toSpeaker";
    public static final String WSMSG_ONREQUESTSPEEKRESPONSE = "toSpeaker_resp";
    public static final String HANDLERMSG_ONREQUESTSPEEKRESPONSE = "toSpeaker_resp";


    private static final String TAG = "FileShareMessageReceiver";
    /**
     * Field initializers run after the superclass constructor, so the inherited pageParaser is
     * available here. The list parser on the next line depends on this field already being set, so
     * the order of these two fields matters.
     */
    private FileShareDataParaser fileShareDataParaser = new FileShareDataParaser(pageParaser);
    private FileShareListDataParaser fileShareListDataParaser = new FileShareListDataParaser(fileShareDataParaser);
    public static final String HANDLERMSG_ONFILESHAREREST = "onFileShareReset";

    /**
     * Latest file-share list, replaced by an onInitFileShare message or by setConferenceData; null
     * before either happens.
     */
    private FileShareListData fileShareListData;
    /**
     * Sent as the token in startSpeaking and stopSpeaking requests; null until setAdminToken is
     * called.
     */
    private String adminToken;

    public FileShareListData getFileShareListData(){
        return fileShareListData;
    }

    public FileShareMessageReceiver(WSProxy wsProxy) {
        super(wsProxy);
    }

    public void setAdminToken(String adminToken){
        this.adminToken = adminToken;
    }

    public void setConferenceData(ConferenceData conferenceData){
       // The snapshot's list replaces the cache even when it is null, and handlers receive it as
       // an onFileShareReset action.
       fileShareListData = conferenceData.fileshare;
       HandlerMessage handlerMessage = new HandlerMessage();
       handlerMessage.action = HANDLERMSG_ONFILESHAREREST;
       handlerMessage.data = fileShareListData;
       dispatchHandlerMsg2Handlers(handlerMessage);
    }

    @Override
    public boolean onMessage(WSMessage message) {
        // Always returns true, even for actions passed to the superclass, so WSProxy stops
        // offering the message to later receivers once it reaches this one.
        if(message.action.equals(WSMSG_ONINIT)){
            FileShareListData fileShareListData = fileShareListDataParaser.parase(message.body);
            this.fileShareListData = fileShareListData;
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONINIT;
            handlerMessage.data = fileShareListData;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONSUBMITEFILE)){
            // A single submitted file is forwarded to handlers but not added to the cached list.
            FileShareData fileShareData = fileShareDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONSUBMITEFILE;
            handlerMessage.data = fileShareData;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONSTARTSPEEK)){
            // The speaking, user-left, speaker-request and rotation actions pass the raw body to
            // handlers without parsing.
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONSTARTSPEEK;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONSTOPSPEERK)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONSTOPSPEEK;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONOPTUSERLEFT)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONOPTUSERLEFT;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREQUESTSPEEK)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREQUESTSPEEK;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREQUESTSPEEKRESPONSE)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREQUESTSPEEKRESPONSE;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONBGROTATE)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONBGROTATE;
            handlerMessage.data = message.body;
            dispatchHandlerMsg2Handlers(handlerMessage);
        }else{
            super.onMessage(message);
        }
        return true;
    }

    public String getAdminToken(){
        return adminToken;
    }

    public void submitFile(ShareFileInfo fileInfo){
        WSMessage wsMessage = new WSMessage();
        // Outgoing requests always use the first address this receiver listens on, so
        // receiveAddresses must hold at least one entry.
        wsMessage.address = receiveAddresses.get(0);
        wsMessage.action = "submitFile";
        // The file info is serialized to JSON and parsed back so it fits the map-typed body; the
        // cast relies on that JSON being an object.
        String json = JSON.toJSONString(fileInfo);
        wsMessage.body = (Map<String, Object>) JSON.parse(json);;

        wsProxy.sendMessage(wsMessage);
    }

    public void requestPageBgRotate(int showingPage, int rotate){
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = receiveAddresses.get(0);
        wsMessage.action = "rotateBg";
        wsMessage.body = new HashMap<String, Object>();
        // The page index goes under key p and the rotation under key rotation.
        wsMessage.body.put("p", showingPage);
        wsMessage.body.put("rotation", rotate);
        wsProxy.sendMessage(wsMessage);
    }

    public void requestSpeek(String localId){
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = receiveAddresses.get(0);
        wsMessage.action = "startSpeaking";
        wsMessage.body = new HashMap<String, Object>();
        // Both speaking requests carry the local id and the admin token.
        wsMessage.body.put("id", localId);
        wsMessage.body.put("token", adminToken);
        wsProxy.sendMessage(wsMessage);
    }

    public void requestMainSpeak(){
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = receiveAddresses.get(0);
        // Same action string as the incoming toSpeaker message; the body is left empty.
        wsMessage.action = "toSpeaker";
        wsMessage.body = new HashMap<String, Object>();

        wsProxy.sendMessage(wsMessage);
    }

    public void requestStopSpeek(String localId){
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = receiveAddresses.get(0);
        wsMessage.action = "stopSpeaking";
        wsMessage.body = new HashMap<String, Object>();
        wsMessage.body.put("id", localId);
        wsMessage.body.put("token", adminToken);

        wsProxy.sendMessage(wsMessage);
    }

    public void responseSpeak(boolean agree){
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = receiveAddresses.get(0);
        // Replies with the same action name as the incoming response message; agree maps to result
        // 1, anything else to 0.
        wsMessage.action = WSMSG_ONREQUESTSPEEKRESPONSE;
        wsMessage.body = new HashMap<String, Object>();
        if(agree){
            wsMessage.body.put("result", 1);
        }else{
            wsMessage.body.put("result", 0);
        }
        wsProxy.sendMessage(wsMessage);
    }



}
