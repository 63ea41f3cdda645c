/*
 * Connects a WebSocket communicator to a list of registered receivers and routes JSON messages
 * between them. The proxy passes itself as the callback in connect. Incoming data frames are
 * decoded into WSMessage objects and offered to the receivers. Connect, disconnect and
 * connect-failure events become synthetic WSMessages with the reserved addresses below and are
 * routed the same way. Add receivers before calling connect if they need to see the connected
 * event.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.lhcx.communicator.Communicator;
import com.hyphenate.chatuidemo1.lhcx.communicator.CommunicatorCallback;
import com.hyphenate.chatuidemo1.lhcx.communicator.OKHttpWebSocketCommunicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WSProxy implements CommunicatorCallback {
    private static final String TAG = "WSProxy";
    private OKHttpWebSocketCommunicator webSocketCommunicator;
    private List<WSMessgeReceiver> wsMessgeReceiverList;
    /**
     * Reserved addresses for the synthetic connection-event messages built in the callbacks below;
     * receivers match them through is2RecieveAddress like any server address.
     */
    public static final String WSMSG_ONCONNECT = "/ws_connected";
    public static final String WSMSG_ONDISCONNECT = "/ws_disconnected";
    public static final String WSMSG_CONNECTEDFAILED = "/ws_connect_failed";

    public WSProxy(Context context){

        webSocketCommunicator = new OKHttpWebSocketCommunicator(context);
        // The same retry settings are passed to the communicator for every connection: a retry
        // count of Integer.MAX_VALUE, 500 ms between attempts, and false for retrying on connect
        // errors.
        webSocketCommunicator.setRetryTime(Integer.MAX_VALUE);
        webSocketCommunicator.setRetryWaitedMs(500);
        webSocketCommunicator.setRetryWhenConnectError(false);
        wsMessgeReceiverList = new ArrayList<WSMessgeReceiver>();
    }

    public void connect(String url){
        webSocketCommunicator.setUrl(url);
        webSocketCommunicator.connect(this);
    }

    public void disconnect(){
        webSocketCommunicator.disconnect();
    }

    public boolean isConnect(){
        return webSocketCommunicator.isCommunicatorOK();
    }

    public boolean isConnecting(){
        return webSocketCommunicator.isConnecting();
    }

    public void addMessageReceiver(WSMessgeReceiver receiver){
        // Duplicates are detected with contains, which uses equals, so adding the same receiver
        // twice keeps one entry and gives one delivery per message.
        if(wsMessgeReceiverList.contains(receiver)){
            return ;
        }
        wsMessgeReceiverList.add(receiver);
    }

    public void removeMessageReceiver(WSMessgeReceiver receiver){
        wsMessgeReceiverList.remove(receiver);
    }

    public void release(){
        // Only the receiver list is emptied; the socket stays as it is until disconnect is called.
        wsMessgeReceiverList.clear();;
    }

    @Override
    public boolean onReceiveData(int type, byte[] data) {
        // Only DATA_TYPE_DATA frames are parsed. sendMessage sends DATA_TYPE_DATA as well. Other
        // types are reported as unhandled.
        if(type != Communicator.DATA_TYPE_DATA){
            return false;
        }
        // The bytes are decoded with the platform default charset, which matches the getBytes call
        // in sendMessage.
        String msg = new String(data);
        WSMessage wsMessage = JSON.parseObject(msg, WSMessage.class);
        // The result reports whether some receiver consumed the frame.
        return dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onRetrying(int retryTimes) {

    }

    @Override
    public void onRetryConnectFailed() {

    }

    @Override
    public void onDisconnect(int code, String message) {
        // Disconnect details travel in the body as the code and reason entries.
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = WSMSG_ONDISCONNECT;
        wsMessage.body = new HashMap<String, Object>();
        wsMessage.body.put("code", code);
        wsMessage.body.put("reason", message);
        dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onConnected() {

        WSMessage wsMessage = new WSMessage();
        // Only the address is set; no action or body is filled in.
        wsMessage.address = WSMSG_ONCONNECT;
        dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onConnectFaild(int state, String message) {
        Log.d(TAG, "onConnectFaild::::::::::::");
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = WSMSG_CONNECTEDFAILED;
        dispatchMessage2Receiver(wsMessage);
    }

    public void sendMessage(WSMessage message){
        String msg = JSON.toJSONString(message);
        webSocketCommunicator.send(Communicator.DATA_TYPE_DATA, msg.getBytes());
    }

    public boolean dispatchMessage2Receiver(WSMessage message){
        // Receivers are tried in registration order. The first one whose address matches and whose
        // onMessage returns true stops the loop, so later receivers for the same address never see
        // the message. Returns false when no receiver claims it.
        for(int i = 0; i < wsMessgeReceiverList.size(); i++){
            if(wsMessgeReceiverList.get(i).is2RecieveAddress(message.address)){
                if(wsMessgeReceiverList.get(i).onMessage(message)){
                    return true;
                }
            }
        }
        return false;
    }






}
