package com.mimero.imaging;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A GainDriver's link to its probe: TCP to the probe (probe.host, port 5001). Every period it sends
 * the driver's next 512-byte command and reads the block count of 512-byte blocks that the probe
 * answers; while running, it hands them to the driver. It tells the driver when the probe connects
 * or goes, and tries again each second.
 */
public class FrameScanner implements Runnable {
    protected static final int PORT = 5001;

    protected final GainDriver driver;
    protected volatile boolean running;
    protected volatile boolean stopped;
    protected volatile int blockCount = 128;
    protected volatile int period = 30;
    protected Socket socket;

    public FrameScanner(GainDriver driver) {
        this.driver = driver;
    }

    public void start() {
        Thread thread = new Thread(this, "frame-scanner");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
        close();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setBlockCount(int count) {
        blockCount = count;
    }

    public void setPeriod(int ms) {
        period = ms;
    }

    @Override
    public void run() {
        for (int n = 0; !stopped; n++) {
            try {
                if (socket == null) {
                    Socket link = new Socket();
                    link.connect(new InetSocketAddress(SocketScanLink.PROBE_HOST, PORT), 990);
                    socket = link;
                    driver.onConnection(true);
                }
                socket.getOutputStream().write(driver.buildCommand(n));
                byte[] data = new byte[blockCount * driver.blockSize];
                new DataInputStream(socket.getInputStream()).readFully(data);
                if (running) {
                    driver.process(data);
                }
                pause(period);
            } catch (IOException e) {
                if (socket != null) {
                    close();
                    driver.onConnection(false);
                }
                pause(1000);
            }
        }
        close();
    }

    protected void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        socket = null;
    }

    protected static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
