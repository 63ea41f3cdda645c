/*
 * Receives text frames from the media server's websocket and decodes them as JSON WSMessage
 * objects. Two join actions go first to dedicated receivers; everything else goes to the parent's
 * dispatchMessage2Receiver. A join-hub message initialises the media receiver with the address and
 * MEID from its body, registers it and hands it the message. A join-whiteboard message points the
 * whiteboard receiver at the given address, registers it and returns that receiver's result. On
 * connect the connector reports client info, and the most recently constructed instance is kept in
 * a static field for global access.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.ws;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.communicator.Communicator;
import com.hyphenate.chatuidemo1.lhcx.demo.receivers.MediaMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;

import java.util.HashMap;

public class MediaServerConnector extends WSProxy {
    private static final String TAG = "MediaServerConnector";

    private MediaMessageReceiver mediaMessageReceiver;
    private WhiteboardMessageReceiver whiteboardMessageReceiver;
    /**
     * Set by the constructor, so getInstance returns null until a connector is built, and the last
     * one built afterwards.
     */
    private static MediaServerConnector instance;

    public static MediaServerConnector getInstance() {
        return instance;
    }

    public MediaServerConnector(Context context) {
        super(context);

        instance = this;
        mediaMessageReceiver = new MediaMessageReceiver(context);
        whiteboardMessageReceiver = new WhiteboardMessageReceiver(this);
    }


    @Override
    public boolean onReceiveData(int flag, byte[] body) {
        // Only DATA_TYPE_DATA carries a JSON text frame. Other frames are reported as not handled.
        if (flag != Communicator.DATA_TYPE_DATA) {
            return false;
        }

        // new String(byte[]) decodes with the platform default charset.
        String msg = new String(body);

        Log.d(TAG, "receive message::::" + msg);

        WSMessage wsMessage = JSON.parseObject(msg, WSMessage.class);

        if (wsMessage.action.equals("onJoinHub")) {
            // init runs first so the receiver already has its address and MEID before it is
            // registered and sees the join message.
            mediaMessageReceiver.init(this, (String) wsMessage.body.get("address"), (String) wsMessage.body.get("MEID"));
            addMessageReceiver(mediaMessageReceiver);
            mediaMessageReceiver.onMessage(wsMessage);
        }

        // The join-hub branch above does not return, so a join-hub message also ends in the
        // parent's dispatch at the bottom of this method.
        if (wsMessage.action.equals("onJoinIWB")) {
            String[] addresses = new String[1];
            addresses[0] = (String) wsMessage.body.get("address");

            // Replaces the receiver's address list with exactly this one address, dropping any
            // address from an earlier join.
            whiteboardMessageReceiver.setRecieveAddresses(addresses);
            if (wsMessage.body.containsKey("iwbs")) {
                JSONArray iwbArray = (JSONArray) wsMessage.body.get("iwbs");
                for (int i = 0; i < iwbArray.size(); i++) {
                    JSONObject iwbObject = iwbArray.getJSONObject(i);
                    if (iwbObject.containsKey("index")) {
                        int index = iwbObject.getInteger("index");
                        String name = iwbObject.getString("name");
                    }
                }
            }

            addMessageReceiver(whiteboardMessageReceiver);
            // Whatever the whiteboard receiver returns becomes the result of onReceiveData; parent
            // dispatch is skipped for this action.
            return whiteboardMessageReceiver.onMessage(wsMessage);
        }

        return super.dispatchMessage2Receiver(wsMessage);
    }


    @Override
    public void onConnected() {
        // Parent handling runs before the client-info report is sent.
        super.onConnected();

        WSMessage wsMessage = new WSMessage();
        wsMessage.address = "/con";

        wsMessage.body = new HashMap<String, Object>();
        wsMessage.action = "#report_clientinfo";
        wsMessage.body.put("liveType", "webrtc");
        wsMessage.body.put("clientType", "a");

        sendMessage(wsMessage);
    }

    @Override
    public void onDisconnect(int code,String reason) {
        super.onDisconnect(code,reason);
    }

    public MediaMessageReceiver getMediaMessageReceiver() {
        return mediaMessageReceiver;
    }

    public WhiteboardMessageReceiver getWhiteboardMessageReceiver() {
        return whiteboardMessageReceiver;
    }
}
