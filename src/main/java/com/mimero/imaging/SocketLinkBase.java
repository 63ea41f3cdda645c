package com.mimero.imaging;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The probe's link as a whole: a poller checks the connection every tick and, once connected, sends
 * the renderer's next command; the two data links go to the probe at probe.host
 * (SocketScanLink.PROBE_HOST), ports 5002 and 5003.
 */
public abstract class SocketLinkBase implements SocketLink.Listener {
    /** Poll period in ms, also the time that the renderer's next command is given. */
    protected static final int PERIOD = 100;

    protected ScanRenderer renderer;
    protected boolean connected;
    protected SocketLink primaryLink;
    protected SocketLink secondaryLink;
    protected int retryCount;
    protected Timer poller;

    public SocketLinkBase(ScanRenderer renderer) {
        this.renderer = renderer;
    }

    public void start() {
        poller = new Timer("probe-poller", true);
        poller.schedule(new TimerTask() {
            @Override
            public void run() {
                checkConnection();
                if (connected) {
                    sendData(renderer.nextCommand(PERIOD));
                }
            }
        }, 0, PERIOD);
    }

    public void stop() {
        poller.cancel();
        disconnect();
    }

    protected abstract void checkConnection();

    public abstract void sendData(byte[] data);

    protected void connect() {
        if (primaryLink == null) {
            primaryLink = new SocketLink(this);
            primaryLink.type = 2;
            secondaryLink = new SocketLink(this);
            secondaryLink.type = 3;
        }
        if (!primaryLink.isOpen()) {
            primaryLink.open(SocketScanLink.PROBE_HOST, 5002, 990);
        }
        if (!secondaryLink.isOpen()) {
            secondaryLink.open(SocketScanLink.PROBE_HOST, 5003, 990);
        }
    }

    protected void disconnect() {
        if (primaryLink != null) {
            primaryLink.close();
            secondaryLink.close();
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
