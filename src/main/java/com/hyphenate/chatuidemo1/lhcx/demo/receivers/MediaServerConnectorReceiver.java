/*
 * Listens on three connection-state addresses of the media server socket and shows a long toast
 * for each one: connected, connection failed or disconnected.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.receivers;

import android.app.Activity;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.lhcx.demo.mediahandlers.MediaMessageHandlers;
import com.hyphenate.chatuidemo1.lhcx.demo.ws.MediaServerConnector;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;

public class MediaServerConnectorReceiver extends WSMessgeReceiver {

    private Activity activity;
    private MediaServerConnector connector;
    private MediaMessageHandlers mediaMessageHandlers;

    public MediaServerConnectorReceiver(Activity activity, MediaServerConnector connector) {
        // Only these three addresses are subscribed, and onMessage compares against the same
        // literals, so renaming an address means changing it in both places.
        setRecieveAddresses(new String[]{"/ws_connected", "/ws_connect_failed", "/ws_disconnected"});
        this.activity = activity;
        this.connector = connector;
    }

    @Override
    public boolean onMessage(WSMessage wsMessage) {
        if(wsMessage.address.equals("/ws_connected")) {
            // The toast is posted through runOnUiThread so that it is shown on the UI thread,
            // whatever thread delivers the message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "流媒体服务器连接成功", Toast.LENGTH_LONG).show();
                }
            });
        }
        else if(wsMessage.address.equals("/ws_connect_failed")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "流媒体服务器连接失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        else if(wsMessage.address.equals("/ws_disconnected")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "与流媒体服务器断开连接", Toast.LENGTH_LONG).show();
                }
            });
        }

        // Returns false for all three addresses, after only scheduling the toast.
        return false;
    }


}
