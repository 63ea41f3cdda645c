/*
 * Receives connection lifecycle events: connect, incoming data tagged with a data type,
 * disconnect, connect failure, each reconnect attempt and the final retry failure.
 */
package com.hyphenate.chatuidemo1.lhcx.communicator;

/**
 * Callback for communicator
 */
public interface CommunicatorCallback {

    public void onConnected();
    public boolean onReceiveData(int dataType, byte[] data);
    public void onDisconnect(int code, String reason);
    public void onConnectFaild(int connectState, String descrpt);
    public void onRetrying(int retryCount);
    public void onRetryConnectFailed();

}
