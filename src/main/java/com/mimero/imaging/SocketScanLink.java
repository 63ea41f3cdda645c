/*
 * Connects to the probe over three sockets: a control socket it owns plus the primary and
 * secondary links of the base class. linkState keeps one bit per socket (bit 0 control, bit 1
 * primary, bit 2 secondary), and connected is set only when all three are up. The renderer is told
 * whenever connected changes. Data from the primary link reaches the renderer as image data and
 * data from any other link as control data; sendData writes through the control socket.
 */
package com.mimero.imaging;

import android.util.Log;

public class SocketScanLink extends SocketLinkBase {
    /** The probe's address: a setting (system property) whose default is the probe's own. */
    static final String PROBE_HOST = System.getProperty("probe.host", "192.168.1.1");

    protected SocketLink socket;

    protected int linkState = 0;

    public SocketScanLink(ScanRenderer renderer) {
        super(renderer);
    }

    @Override
    public void onSocketConnected(SocketLink link) {
        Log.d("TTT", "onSocketConnected: " + link.type);

        if (link.type == socket.type) {
            linkState += 1;
        } else if (link.type == primaryLink.type) {
            linkState += (1 << 1);
        } else if (link.type == secondaryLink.type) {
            linkState += (1 << 2);
        }

        boolean was_connected = connected;
        // 0x7 means all three bits are set; only then are both data links put into state 0.
        if (linkState == 0x7) {
            connected = true;
            primaryLink.setState(0);
            secondaryLink.setState(0);
        }

        if (was_connected != connected) {
            renderer.onConnectionChanged(connected);
        }
    }

    @Override
    public void onSocketData(SocketLink link, byte[] data, int bytes) {
        // Trims the read buffer to the bytes actually received; a read of zero or fewer bytes
        // delivers nothing, but the link's state is still reset below.
        if (bytes > 0) {
            if (data.length > bytes) {
                byte[] packet = new byte[bytes];
                System.arraycopy(data, 0, packet, 0, bytes);
                data = packet;
            }
        } else {
            data = null;
        }

        if (link.type == primaryLink.type) {
            if (data != null && renderer != null) {
                renderer.onImageData(data);
            }
        }
        else {
            if (data != null && renderer != null) {
                renderer.onControlData(data);
            }
        }

        link.setState(0);
    }

    public void sendData(byte[] data)
    {
        if (socket != null) {
            socket.send(data, 0);
        }
    }

    @Override
    public void onSocketDisconnected(SocketLink link) {
        Log.d("TTT", "onSocketDisconnected: " + link.type);

        boolean was_connected = connected;

        // A null socket field counts as a match, so its bit is the one cleared.
        if (socket == null || link.type == socket.type) {
            linkState = linkState & (~(1 << 0) & 0xFF);
        }
        else if (primaryLink == null || link.type == primaryLink.type) {
            linkState = linkState & (~(1 << 1) & 0xFF);
        }
        else if (secondaryLink == null || link.type == secondaryLink.type) {
            linkState = linkState & (~(1 << 2) & 0xFF);
        }

        // Losing any one socket drops connected; the renderer hears only of transitions.
        if(linkState < 0x7) {
            connected = false;
        }

        if (was_connected != connected) {
            renderer.onConnectionChanged(connected);
        }
    }

    @Override
    protected void checkConnection() {
        retryCount += 1;
        // While disconnected, reconnects on every tenth check rather than on each one.
        if (!isConnected() && (retryCount % 10) == 0) {
            connect();
        }
    }

    @Override
    protected void connect() {
        Log.d("TTT", "connect...");

        // The socket is created on first use with type 1 and reused until disconnect clears it. It
        // comes first: onSocketConnected reads its type when the data links open.
        if (socket == null) {
            socket = new SocketLink(this);
            socket.type = 1;
        }

        super.connect();

        // The control socket is opened, if not already open, after the base class has started its
        // own links.
        if (!socket.isOpen()) {
            socket.open(PROBE_HOST, 5001, 990);
        }
    }

    @Override
    protected void disconnect() {
        super.disconnect();

        // Clearing the field makes the next connect build a fresh control socket.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

}
