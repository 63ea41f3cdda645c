/*
 * Defines the common contract for communication providers: connecting with a callback, checking
 * readiness, sending typed bytes and disconnecting, plus retry settings that subclasses read when
 * reconnecting.
 */
package com.hyphenate.chatuidemo1.lhcx.communicator;

/**
 * Communicator class,super class of communication providers
 */
public abstract class Communicator {

    public final static int DATA_TYPE_DATA = 1;
    public final static int DATA_TYPE_BINARY = 2;

    /**
     * By default retries are unlimited and spaced one second apart, but they stay off until
     * setRetryWhenConnectError(true) is called.
     */
    protected int retryMaxTime = Integer.MAX_VALUE;
    protected long retryWaitedMs = 1000;
    protected boolean retryWhenConnectError = false;

    public void setRetryWhenConnectError(boolean retry){
        this.retryWhenConnectError = retry;
    }

    public void setRetryTime(int maxRetryTime){
        this.retryMaxTime = maxRetryTime;
    }

    public void setRetryWaitedMs(long retryWaitedMs){
        this.retryWaitedMs = retryWaitedMs;
    }

    public abstract void connect(CommunicatorCallback msgCallback);
    public abstract boolean isCommunicatorOK();
    public abstract void send(int dataType, byte[] bytes);
    public abstract void disconnect();


}
