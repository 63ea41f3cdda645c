/*
 * Stand-in for the handheld ultrasound probe (a WMP probe; the app finds it by the name of its
 * Wi-Fi network, NAME). TCP on 127.0.0.1 at the ports the app's probe link opens: 5001 the control
 * link (commands in, status out), 5002 the image link, 5003 the second data link (silent). It
 * keeps its state in the Store table "probe" (name, frozen, zoom, gain, channel), set from the
 * commands it reads: "5C C5 ch x" sets the Wi-Fi channel; "5A A5 b2 b3" sets frozen (b2 bit 7),
 * zoom (b2 & 3) and gain (30 + b3 * 75 / 127) and is answered "5A A5 s2 s3" with the same. While
 * live it streams frames as FrameAssembler reads them: 128 line packets of 512 samples, black but
 * for reflectors at fixed depths, as bright as the gain.
 * Installed under an "SX-5C …" or "SX-8CT …" name it is an SX probe: each 512-byte command on 5001
 * (55 AA, running at 2, gain level 0..127 at 4, colour depth + 30 mm at 39, colour gain at 40,
 * output code at 60) sets running, gain, colordepth and colorgain and is answered with 128 blocks
 * of 512 bytes, the B lines as above, or for output code 1 or 2 with 160: the last 32 are colour,
 * 16 lines of signed flow, then 16 of energy, each line across 8 B lines: a vessel 4 mm thick at
 * the colour depth, its flow toward the probe on the left half and away on the right, stronger
 * with the colour gain.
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
    public static void install(StubServer server) {
        install(server, NAME);
    }

    /** Starts the probe named so (once; stop() first for another). */
    public static synchronized void install(StubServer server, String name) {
        if (!open.isEmpty()) {
            return;
        }
        JSONObject state = server.store.first("probe", "name", name);
        if (state == null) {
            state = server.store.insert("probe", new JSONObject().fluentPut("name", name).fluentPut("frozen", false)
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
        if (port == 5001 && state.getString("name").startsWith("SX-")) {
            sx(new java.io.DataInputStream(in), out, state);
        } else if (port == 5001) {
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

    /** Answers each SX command with the B blocks and, for output code 1 or 2, the colour blocks. */
    private static void sx(java.io.DataInputStream in, OutputStream out, JSONObject state) throws IOException {
        byte[] command = new byte[512];
        while (true) {
            in.readFully(command);
            int depth = (command[39] & 0xFF) - 30;
            int colorGain = command[40];
            synchronized (state) {
                state.put("frozen", command[2] == 0);
                state.put("gain", 30 + (command[4] & 0x7F) * 75 / 127);
                state.put("colordepth", depth);
                state.put("colorgain", colorGain);
            }
            boolean color = command[60] == 1 || command[60] == 2;
            byte[] blocks = new byte[(color ? 160 : 128) * 512];
            byte bright = (byte) (state.getIntValue("gain") * 255 / 105);
            for (int line = 0; line < 128; line++) {
                reflectors(blocks, line * 512, bright);
            }
            int vessel = Math.round(depth / 0.351f);
            for (int line = 0; color && line < 16; line++) {
                int flow = Math.min(127, 20 + colorGain) * (line < 8 ? 1 : -1);
                for (int i = Math.max(0, vessel - 6); i < Math.min(512, vessel + 6); i++) {
                    blocks[(128 + line) * 512 + i] = (byte) flow;
                    blocks[(144 + line) * 512 + i] = (byte) Math.min(255, 2 * Math.abs(flow));
                }
            }
            out.write(blocks);
        }
    }

    private static void reflectors(byte[] bytes, int at, byte bright) {
        for (int reflector : REFLECTORS) {
            for (int i = 0; i < THICKNESS; i++) {
                bytes[at + reflector + i] = bright;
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
            reflectors(bytes, at + 10, bright);
        }
        return bytes;
    }
}
