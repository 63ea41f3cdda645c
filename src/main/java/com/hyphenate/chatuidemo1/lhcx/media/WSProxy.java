/*
 * Wraps an OkHttp-based websocket communicator and turns its callbacks into WSMessage objects
 * routed to registered receivers by address. Incoming text frames are parsed as JSON. Connect,
 * disconnect and connect-failure events become synthetic messages at the WSMSG_ addresses, so
 * receivers listen for them like server messages. Receivers are asked in registration order, and
 * the first that claims the address and returns true ends dispatch. Outgoing messages are
 * serialised to JSON and sent with the same frame flag that inbound data must carry.
 */
package com.hyphenate.chatuidemo1.lhcx.media;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.lhcx.communicator.CommunicatorCallback;
import com.hyphenate.chatuidemo1.lhcx.communicator.OKHttpWebSocketCommunicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * websocket代理对象
 */

public class WSProxy implements CommunicatorCallback {
    private static final String TAG = "WSProxy";
    private OKHttpWebSocketCommunicator webSocketCommunicator;
    private List<WSMessgeReceiver> wsMessgeReceiverList = new ArrayList<>();

    public static final String WSMSG_CONNECTEDFAILED = "/ws_connect_failed";
    public static final String WSMSG_ONCONNECT = "/ws_connected";
    public static final String WSMSG_ONDISCONNECT = "/ws_disconnected";


    public WSProxy(Context context) {
        webSocketCommunicator = new OKHttpWebSocketCommunicator(context);
        // Allows Integer.MAX_VALUE retries with 500 ms between them, while retrying on a connect
        // error is switched off separately.
        webSocketCommunicator.setRetryTime(Integer.MAX_VALUE);
        webSocketCommunicator.setRetryWaitedMs(500);
        webSocketCommunicator.setRetryWhenConnectError(false);
    }

    public void connect(String url) {
        // The URL is set on every call, so each connect can target a different server; this proxy
        // is passed in as the callback.
        webSocketCommunicator.setUrl(url);
        webSocketCommunicator.connect(this);
    }

    public void disconnect() {
        webSocketCommunicator.disconnect();
    }

    public boolean isConnect() {
        return webSocketCommunicator.isCommunicatorOK();
    }

    public boolean isConnecting() { return webSocketCommunicator.isConnecting(); }

    public void addMessageReceiver(WSMessgeReceiver wsMessgeReceiver) {
        // Duplicates are ignored, so a receiver registered twice is still asked only once per
        // message.
        if (wsMessgeReceiverList.contains(wsMessgeReceiver)) {
            return;
        }

        wsMessgeReceiverList.add(wsMessgeReceiver);
    }

    public void removeMessageReceiver(WSMessgeReceiver wsMessgeReceiver) {
        wsMessgeReceiverList.remove(wsMessgeReceiver);
    }

    public void release() {
        // Only the receiver list is emptied; the socket is not closed here, so disconnect must be
        // called separately.
        wsMessgeReceiverList.clear();
    }


    @Override
    public boolean onReceiveData(int flag, byte[] body) {
        // Flag 1 is the same value sendMessage uses for outgoing frames.
        if (flag != 1) {
            return false;
        }

        String msg = new String(body);

        WSMessage wsMessage = JSON.parseObject(msg, WSMessage.class);

        return dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onDisconnect(int code, String reason) {
        WSMessage wsMessage = new WSMessage();
        wsMessage.address = WSMSG_ONDISCONNECT;
        wsMessage.body = new HashMap<String, Object>();
        // Receivers on WSMSG_ONDISCONNECT read the close code and reason from these two body keys.
        wsMessage.body.put("code", code);
        wsMessage.body.put("reason", reason);

        dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onConnected() {
        WSMessage wsMessage = new WSMessage();
        // The body stays null for this synthetic message, so its receivers get only the address.
        wsMessage.address = WSMSG_ONCONNECT;

        dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onRetrying(int time) {

    }

    @Override
    public void onRetryConnectFailed() {
    }

    @Override
    public void onConnectFaild(int code, String message) {
        Log.d(TAG, "onConnectFaild::::::::::::");

        WSMessage wsMessage = new WSMessage();
        // The failure code and message are not copied into the dispatched message.
        wsMessage.address = WSMSG_CONNECTEDFAILED;

        dispatchMessage2Receiver(wsMessage);
    }

    public void sendMessage(WSMessage msg) {
        String str = JSON.toJSONString(msg);
        // Sent with flag 1, the frame type onReceiveData accepts.
        webSocketCommunicator.send(1, str.getBytes());
    }

    public boolean dispatchMessage2Receiver(WSMessage msg) {
        // Example: receivers A then B both listen on /x; if A.onMessage returns false B is tried,
        // if it returns true B never sees the message. With no match the result is false.
        for (int i = 0; i < wsMessgeReceiverList.size(); i++) {
            if (wsMessgeReceiverList.get(i).is2RecieveAddress(msg.address)) {
                if (wsMessgeReceiverList.get(i).onMessage(msg)) {
                    return true;
                }
            }
        }

        return false;
    }
}
