/*
 * Stand-in for the handheld ultrasound probe (a WMP probe; the app finds it by the name of its
 * Wi-Fi network, NAME). TCP on 127.0.0.1 at the ports the app's probe link opens: 5001 the control
 * link (commands in, status out), 5002 the image link, 5003 the second data link (silent). It
 * keeps its state in the Store table "probe" (name, frozen, zoom, gain, channel), set from the
 * commands it reads: "5C C5 ch x" sets the Wi-Fi channel; "5A A5 b2 b3" sets frozen (b2 bit 7),
 * zoom (b2 & 3) and gain (30 + b3 * 75 / 127) and is answered "5A A5 s2 s3" with the same. While
 * live it streams frames as FrameAssembler reads them: 128 line packets of 512 samples, black but
 * for reflectors at fixed depths, as bright as the gain.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ProbeHandlers {
    public static final String NAME = "WMP BF-01";
    /** Reflectors: first sample and thickness (30, 60, 90, 120 and 150 mm at 0.351 mm a sample). */
    static final int[] REFLECTORS = {85, 171, 256, 342, 427};
    static final int THICKNESS = 4;

    private static final List<java.io.Closeable> open = new ArrayList<>();

    /** Starts the probe (once) with its state in the server's store. */
    public static synchronized void install(StubServer server) {
        if (!open.isEmpty()) {
            return;
        }
        JSONObject state = server.store.first("probe", "name", NAME);
        if (state == null) {
            state = server.store.insert("probe", new JSONObject().fluentPut("name", NAME).fluentPut("frozen", false)
                    .fluentPut("zoom", 2).fluentPut("gain", 80).fluentPut("channel", 6));
        }
        try {
            for (int port = 5001; port <= 5003; port++) {
                listen(port, state);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Switches the probe off: its ports and links close. */
    public static synchronized void stop() {
        for (java.io.Closeable closeable : open) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
        open.clear();
    }

    private static void listen(final int port, final JSONObject state) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        open.add(server);
        thread(() -> {
            while (true) {
                final Socket link = server.accept();
                synchronized (ProbeHandlers.class) {
                    open.add(link);
                }
                thread(() -> serve(port, link, state));
            }
        });
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void thread(final Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the link or the probe closed
            }
        }, "probe");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(int port, Socket link, JSONObject state) throws Exception {
        InputStream in = link.getInputStream();
        OutputStream out = link.getOutputStream();
        if (port == 5001) {
            control(in, out, state);
        } else if (port == 5002) {
            for (int frame = 0; ; frame++) {
                if (!state.getBooleanValue("frozen")) {
                    out.write(frame(frame, state.getIntValue("gain")));
                }
                Thread.sleep(100);
            }
        } else {
            while (in.read() >= 0) {
                // the second data link carries nothing here
            }
        }
    }

    /** Reads the commands, four bytes each after their head, and answers each control one. */
    private static void control(InputStream in, OutputStream out, JSONObject state) throws IOException {
        int previous = -1;
        for (int b; (b = in.read()) >= 0; previous = b) {
            if (previous == 0x5C && b == 0xC5) {
                int channel = in.read();
                in.read();
                state.put("channel", channel);
                b = -1;
            } else if (previous == 0x5A && b == 0xA5) {
                int b2 = in.read();
                int b3 = in.read();
                synchronized (state) {
                    state.put("frozen", (b2 & 0x80) != 0);
                    state.put("zoom", b2 & 3);
                    state.put("gain", 30 + (b3 & 0x7F) * 75 / 127);
                }
                int s3 = (int) Math.round((state.getIntValue("gain") - 30) * 127 / 75.0);
                out.write(new byte[]{0x5A, (byte) 0xA5, (byte) ((b2 & 0x80) | (b2 & 3)), (byte) s3});
                b = -1;
            }
        }
    }

    /** One frame: 128 packets of head (5A A5 FF 00 twice), frame, line, 512 samples, 3 bytes. */
    static byte[] frame(int frame, int gain) {
        byte[] bytes = new byte[128 * 525];
        byte bright = (byte) (gain * 255 / 105);
        for (int line = 0; line < 128; line++) {
            int at = line * 525;
            byte[] head = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00,
                    (byte) frame, (byte) line};
            System.arraycopy(head, 0, bytes, at, head.length);
            for (int reflector : REFLECTORS) {
                for (int i = 0; i < THICKNESS; i++) {
                    bytes[at + 10 + reflector + i] = bright;
                }
            }
        }
        return bytes;
    }
}
