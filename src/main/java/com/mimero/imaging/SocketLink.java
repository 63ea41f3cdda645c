package com.mimero.imaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP link to the probe. It reads on its own thread and hands the listener a line packet or two
 * at a time; after each handing it reads on only once the listener has set its state back to 0.
 */
public class SocketLink {

    public interface Listener {
        void onSocketConnected(SocketLink link);

        void onSocketData(SocketLink link, byte[] data, int bytes);

        void onSocketDisconnected(SocketLink link);
    }

    /** Which of its owner's links this is. */
    public int type;

    protected final Listener listener;
    protected Socket socket;
    protected int state;

    public SocketLink(Listener listener) {
        this.listener = listener;
    }

    public synchronized boolean isOpen() {
        return socket != null;
    }

    /** Connects within timeout ms; a refused or timed-out attempt leaves the link closed. */
    public void open(String host, int port, int timeout) {
        final Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            return;
        }
        synchronized (this) {
            socket = opened;
            state = 0;
        }
        listener.onSocketConnected(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(opened);
            }
        }, "SocketLink-" + type).start();
    }

    protected void read(Socket opened) {
        byte[] buffer = new byte[2 * 525];
        try {
            InputStream in = opened.getInputStream();
            while (true) {
                synchronized (this) {
                    while (state != 0 && socket == opened) {
                        wait();
                    }
                }
                int count = in.read(buffer);
                if (count < 0) {
                    break;
                }
                state = 1;
                listener.onSocketData(this, buffer, count);
            }
        } catch (IOException | InterruptedException e) {
            // closed
        }
        // Only a link that the probe closed is reported; close() is the owner's own doing.
        synchronized (this) {
            if (socket != opened) {
                return;
            }
            socket = null;
        }
        closeQuietly(opened);
        listener.onSocketDisconnected(this);
    }

    public void send(byte[] data, int offset) {
        Socket open = socket;
        if (open == null) {
            return;
        }
        try {
            open.getOutputStream().write(data, offset, data.length - offset);
        } catch (IOException e) {
            closeQuietly(open);
        }
    }

    public void close() {
        Socket open;
        synchronized (this) {
            open = socket;
            socket = null;
            notifyAll();
        }
        if (open != null) {
            closeQuietly(open);
        }
    }

    public synchronized void setState(int state) {
        this.state = state;
        notifyAll();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
