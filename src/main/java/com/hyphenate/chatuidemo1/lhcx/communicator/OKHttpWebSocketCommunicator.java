/*
 * Carries text messages over an OkHttp WebSocket and reports its lifecycle to a
 * CommunicatorCallback. connect builds a client and request, replaces any earlier listener and
 * socket, and opens a new socket whose WebSocketCallback listener updates the shared connectState
 * and forwards events. Once the socket is open, a HeartBreakThread sends "." every five seconds.
 * When retryWhenConnectError is set and a network-change broadcast reports connectivity while the
 * state is DISCONNECTED and disconnect was not called, a DaemonThread reopens the socket with the
 * same client, request and listener until it connects or retryMaxTime attempts are used.
 */
package com.hyphenate.chatuidemo1.lhcx.communicator;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpBuilderUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OKHttpWebSocketCommunicator extends NetworkCommunicator {

    private final static String TAG = "OKHttpWebSocket";
    private final static int CONNECTION_READY = 0;
    private final static int CONNECTION_CONNECTING = 1;
    private final static int CONNECTION_CONNECTED = 2;
    private final static int CONNECTION_DISCONNECTED = 3;


    private String websocketUrl;
    private Request webSocketRequest;
    private WebSocket webSocketCall;
    private OkHttpClient okHttpClient;
    private CommunicatorCallback communicatorCallback;
    private WebSocketCallback webSocketCallback;

    /**
     * READY only before the first connect; connect sets CONNECTING, onOpen sets CONNECTED, and
     * disconnect, close or failure set DISCONNECTED, the only state from which DaemonThread
     * reconnects.
     */
    private int connectState = CONNECTION_READY;
    /**
     * Set by disconnect and cleared by connect; it stops onNetworkChange from starting
     * reconnection after a deliberate disconnect.
     */
    private boolean isWanted2Disconnect = false;
    /**
     * Counts DaemonThread reconnect attempts; it is reset to 0 on each successful open, so the
     * retryMaxTime limit applies to each outage separately.
     */
    private int reconnectedTryCount = 0;
    /**
     * Non-null while a reconnect thread runs; the thread nulls it on exit so that a later network
     * change can start another.
     */
    private DaemonThread reconnectThread = null;

    public OKHttpWebSocketCommunicator(Context context){
        super(context);

    }

    public void setUrl(String websocketUrl){
        this.websocketUrl = websocketUrl;
    }

    @Override
    public void connect(CommunicatorCallback msgCallback){
        Log.d(TAG,"websocket connecting::::::::::");
        // Clearing the flag re-enables retry, and CONNECTING makes isConnecting true until onOpen
        // or a failure changes the state.
        isWanted2Disconnect = false;
        this.communicatorCallback = msgCallback;
        connectState = CONNECTION_CONNECTING;
        okHttpClient = OKHttpBuilderUtil.getWSOKHttpBuilder()
                .readTimeout(3000, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(3000, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(3000, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        webSocketRequest = new Request.Builder().url(this.websocketUrl).build();
        // The old listener is released first, which stops its heartbeat thread and nulls its
        // target, so closing the old socket reports no events to the caller.
        if(webSocketCallback != null){
            webSocketCallback.release();
            webSocketCallback = null;
        }
        if(webSocketCall != null){
            webSocketCall.close(1000,"self_disconnect");
            webSocketCall = null;
        }
        // Each connect binds a fresh listener to msgCallback; DaemonThread reuses this listener
        // for its reconnects.
        webSocketCallback = new WebSocketCallback(communicatorCallback);
        webSocketCall = okHttpClient.newWebSocket(webSocketRequest,webSocketCallback);
    }

    @Override
    public boolean isCommunicatorOK(){
        return connectState == CONNECTION_CONNECTED;
    }

    public boolean isConnecting(){
        return  connectState == CONNECTION_CONNECTING;
    }

    @Override
    public void send(int dataType, byte[] bytes){
        // Nothing is sent before connect or after disconnect, when webSocketCall is null; dataType
        // is not consulted, and the bytes become a text frame decoded with the platform default
        // charset.
        if(webSocketCall == null)
            return;
        webSocketCall.send(new String(bytes));

    }

    @Override
    public void disconnect(){
        // super unregisters the connectivity receiver if one is registered.
        super.disconnect();
        if(webSocketCallback != null){
            webSocketCallback.release();
            webSocketCallback = null;
        }
        if(webSocketCall != null){
            webSocketCall.close(1000,"self_disconnect");
            webSocketCall = null;
        }
        // Setting DISCONNECTED here makes a later onFailure from the closed socket return early,
        // and isWanted2Disconnect keeps onNetworkChange from retrying.
        connectState = CONNECTION_DISCONNECTED;
        isWanted2Disconnect = true;
        if(communicatorCallback != null){
            communicatorCallback.onDisconnect(1000,"self_disconnect");
        }
    }

    private void retryConnect(){
        // No reconnect thread starts without network or before any connect (READY), and at most
        // one runs at a time: a non-null reconnectThread makes this call do nothing.
        if(!isNetworkOK){
            return;
        }

        if (connectState ==  CONNECTION_READY){
            return;
        }


        if(reconnectThread == null){
            reconnectThread = new DaemonThread();
            reconnectThread.start();
        }

    }

    private void setState(){


    }

    @Override
    protected void onNetworkChange(boolean isOK){
        Log.d(TAG,"onNetworkChange::::::::::::::::"+isOK+":"+connectState+":"+(reconnectThread == null));
        // Only a working network matters, and only after the connection has dropped; for example,
        // with retry enabled and the state DISCONNECTED after a failure, a connectivity broadcast
        // starts DaemonThread, while CONNECTING or CONNECTED return here.
        if (!isOK)
            return;
        if (connectState != CONNECTION_DISCONNECTED)
            return;

        if(retryWhenConnectError && !isWanted2Disconnect){
            retryConnect();
        }

    }

    /**
     * Listener for one socket and for the sockets that DaemonThread reopens with it; it writes the
     * outer connectState and forwards events to its target until release clears the target and
     * stops the heartbeat thread.
     */
    private class WebSocketCallback extends WebSocketListener{

        private CommunicatorCallback targetCommunicateCallback;

        private HeartBreakThread heartBreakThread = null;

        public WebSocketCallback(CommunicatorCallback targeCommnuCall){
            this.targetCommunicateCallback = targeCommnuCall;

        }

        public void release(){
            targetCommunicateCallback = null;
            if(heartBreakThread != null){
                heartBreakThread.release();
                heartBreakThread = null;
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(TAG,  "websocket open::::::" + websocketUrl);
            reconnectedTryCount = 0;
            connectState = CONNECTION_CONNECTED;

            if(targetCommunicateCallback != null)
                targetCommunicateCallback.onConnected();
            // A heartbeat thread left from an earlier open of this listener is stopped before a
            // new one starts, so at most one runs per listener.
            if (heartBreakThread != null) {
                heartBreakThread.release();
                heartBreakThread = null;
            }
            heartBreakThread = new HeartBreakThread();
            heartBreakThread.start();


        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Uses the target callback, which is null once released, and passes DATA_TYPE_DATA.
            CommunicatorCallback target = targetCommunicateCallback;
            if(target != null){
                try {
                    // Exceptions thrown by the callback are caught and printed so they do not
                    // propagate out of the listener.
                    target.onReceiveData(DATA_TYPE_DATA,text.getBytes());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.d(TAG,  "websocket onClosing:::::::" + code + ":" + reason  + ":" + websocketUrl);

            // The state check makes onClosing and onClosed report a single onDisconnect for one
            // close, and a released listener, whose target is null, reports none.
            if(targetCommunicateCallback != null && connectState != CONNECTION_DISCONNECTED){
                connectState = CONNECTION_DISCONNECTED;
                targetCommunicateCallback.onDisconnect(code,reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if(targetCommunicateCallback != null && connectState != CONNECTION_DISCONNECTED) {
                connectState = CONNECTION_DISCONNECTED;

                targetCommunicateCallback.onDisconnect(code, reason);
            }

        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.d(TAG,  "ws conneted failed:::::::::::::::::::::::" + t.getMessage() + ":" + websocketUrl);

            // A failure that arrives when the state is already DISCONNECTED, for example after
            // disconnect, is logged and dropped; otherwise the state is set first, so onClosing or
            // onClosed will not also report a disconnect.
            if(connectState == CONNECTION_DISCONNECTED){
                Log.d(TAG,  "onFailure failed::::::::::::::::::::::: but connection is disconnect");
                return;
            }else{
                connectState = CONNECTION_DISCONNECTED;
            }

            try {
                // With no HTTP response, for example on a network error, the exception message is
                // reported; a response with no body reports an empty description; otherwise the
                // body text is read and reported. Every case passes 0 as connectState.
                if (response == null) {
                    if(t != null){
                        Log.e(TAG, "onFailure ：：：：" + t.getMessage());
                    }
                    if (targetCommunicateCallback != null) {
                        targetCommunicateCallback.onConnectFaild(0, t.getMessage());
                    }
                    return;
                } else if (response.body() == null) {
                    if(t != null){
                        Log.e(TAG, "onFailure ：：：：" + t.getMessage());
                    }

                    if (targetCommunicateCallback != null) {
                        targetCommunicateCallback.onConnectFaild(0, "");
                    }
                    return;
                }
                String s = response.body().string();
                if(s != null && s.equals("Unauthorized")){

                }
                if(targetCommunicateCallback != null){
                    targetCommunicateCallback.onConnectFaild(0,s);
                }
                connectState = CONNECTION_DISCONNECTED;

            } catch (IOException e) {
                e.printStackTrace();
                if(targetCommunicateCallback != null){
                    targetCommunicateCallback.onConnectFaild(0, e.getMessage());
                }
            }

        }
    }

    /**
     * Sends a keep-alive message every 5 seconds while connected
     */
    private class HeartBreakThread extends Thread{

        /**
         * Cleared by release; the loop checks it only between sleeps, so the thread can keep
         * running for up to five seconds after release.
         */
        private boolean is2Start = false;

        public HeartBreakThread(){
        }

        public void release(){
            is2Start = false;
        }

        @Override
        public synchronized void start() {
            // The flag is set before super.start so that run sees it as true on its first check.
            is2Start = true;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            // The loop ends on release or when the network is reported lost, and it does not
            // restart by itself; a "." is sent only while connected, and other passes just sleep.
            while (isNetworkOK && is2Start){
                if(isCommunicatorOK()){
                    send(DATA_TYPE_DATA,".".getBytes());
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Retries the connection until connected or the retry limit is reached
     */
    private class DaemonThread extends Thread{

        /**
         * Set by start; the loop also ends when the state becomes CONNECTED or the network is
         * lost.
         */
        private boolean is2Start = false;

        public DaemonThread(){
        }

        public void release(){
            is2Start = false;
        }

        @Override
        public synchronized void start() {
            is2Start = true;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            // Each pass sleeps retryWaitedMs first and reconnects only if the state is
            // DISCONNECTED; while the state is CONNECTING it waits for onOpen, whose CONNECTED
            // state ends the loop, or for a failure.
            while (isNetworkOK && is2Start && connectState != CONNECTION_CONNECTED){
                try {
                    Thread.sleep(retryWaitedMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(connectState == CONNECTION_DISCONNECTED  ){
                    // A null webSocketCall means disconnect ran, so reconnection stops.
                    if(webSocketCall != null) {
                        // Example: with retryMaxTime 3, attempts run with counts 0, 1 and 2, each
                        // reported through onRetrying before the count is incremented; when the
                        // count reaches 3, onRetryConnectFailed fires and the loop ends.
                        if (reconnectedTryCount < retryMaxTime) {
                            Log.e(TAG, "Deamon Thread reconnecting======================" + reconnectedTryCount);
                            if (communicatorCallback != null)
                                communicatorCallback.onRetrying(reconnectedTryCount);

                            connectState = CONNECTION_CONNECTING;
                            // The client, request and listener are reused, so the new socket's
                            // events go to the callback bound at the last connect.
                            webSocketCall = okHttpClient.newWebSocket(webSocketRequest,webSocketCallback);
                            reconnectedTryCount++;
                        } else {
                            if (communicatorCallback != null)
                                communicatorCallback.onRetryConnectFailed();
                            break;
                        }
                    }else{
                        break;
                    }
                }

            }

            // Clearing the field lets retryConnect start a new thread on the next network change.
            reconnectThread = null;


        }
    }

}
