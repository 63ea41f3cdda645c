/*
 * Stand-in for the servers that the app calls and that can't be had here (the clinic back end,
 * the watch vendor's endpoints, payment orders, uploads, the whiteboard API and its WebSockets).
 * One program listens on 127.0.0.1 at each port that the app's URLs name: plain HTTP, and TLS on
 * 443 with a certificate made at run time for every host in stubs/hosts. It routes each request by
 * path to a handler, keeps what it is sent in a Store, and serves WebSockets on the same ports.
 * Tests start it in-process (StubServer.start()); `main` runs it alone.
 */
package stubserver;

import com.alibaba.fastjson.JSON;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;

public class StubServer {
    /** Ports that the app's http and ws URLs name. */
    public static final int[] HTTP_PORTS = {80, 3000, 8000, 8080, 8800, 8888, 10000};
    public static final int HTTPS_PORT = 443;
    static final String PASSWORD = "changeit";

    /**
     * Answers one request: a Response (e.g. an error status) or a String or byte[] is sent as it
     * is, any other object as JSON.
     */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    /** Serves the WebSockets opened on one path. */
    public interface SocketHandler {
        void onOpen(StubSocket socket);

        void onMessage(StubSocket socket, String text);

        void onClose(StubSocket socket);
    }

    private static StubServer running;

    public final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, SocketHandler> socketHandlers = new ConcurrentHashMap<>();
    private final List<NanoHTTPD> listeners = new ArrayList<>();

    private StubServer(Store store) {
        this.store = store;
    }

    /**
     * Starts the servers once in this JVM, seeded from the file named by -Dstub.data if any. A test
     * in another Robolectric sandbox (another graphics mode) has its own copy of this class: the
     * servers that copy started are stopped first, through the system properties that all share.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            Object other = System.getProperties().get(StubServer.class.getName());
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            String data = System.getProperty("stub.data");
            StubServer server = new StubServer(data == null ? new Store() : Store.load(new File(data)));
            for (int port : HTTP_PORTS) {
                server.listen(port, false);
            }
            server.listen(HTTPS_PORT, true);
            running = server;
            System.getProperties().put(StubServer.class.getName(), (Runnable) StubServer::stop);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (NanoHTTPD listener : running.listeners) {
                listener.stop();
            }
            running = null;
            System.getProperties().remove(StubServer.class.getName());
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void socket(String path, SocketHandler handler) {
        socketHandlers.put(path, handler);
    }

    private void listen(int port, boolean tls) throws IOException {
        NanoWSD listener = new NanoWSD("127.0.0.1", port) {
            @Override
            protected WebSocket openWebSocket(IHTTPSession handshake) {
                return new Socket(handshake);
            }

            @Override
            protected Response serveHttp(IHTTPSession session) {
                return answer(session);
            }
        };
        if (tls) {
            listener.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore(), keyManagers()), null);
        }
        listener.start(0, true);
        listeners.add(listener);
    }

    private Response answer(IHTTPSession session) {
        try {
            StubRequest request = new StubRequest(session);
            Handler handler = routes.get(request.path);
            String under = "/";
            for (String route : routes.keySet()) { // else the longest route ending in "/" above the path
                if (handler == null && route.endsWith("/") && request.path.startsWith(route) && route.length() > under.length()) {
                    under = route;
                }
            }
            handler = handler == null && under.length() > 1 ? routes.get(under) : handler;
            if (handler == null) {
                return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "application/json",
                        "{\"code\":404,\"desc\":\"no handler for " + request.path + "\"}");
            }
            Object result = handler.handle(request);
            if (result instanceof Response) {
                return (Response) result;
            }
            if (result instanceof byte[]) {
                byte[] bytes = (byte[]) result;
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/octet-stream",
                        new java.io.ByteArrayInputStream(bytes), bytes.length);
            }
            String text = result instanceof String ? (String) result : JSON.toJSONString(result);
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json;charset=utf-8", text);
        } catch (Exception e) {
            return NanoHTTPD.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private class Socket extends WebSocket {
        private final StubSocket socket;

        Socket(IHTTPSession handshake) {
            super(handshake);
            socket = new StubSocket(this, handshake);
        }

        private SocketHandler handler() {
            return socketHandlers.get(socket.path);
        }

        @Override
        protected void onOpen() {
            if (handler() != null) {
                handler().onOpen(socket);
            }
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            if (handler() != null) {
                handler().onClose(socket);
            }
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            if (handler() != null) {
                handler().onMessage(socket, message.getTextPayload());
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    // ---- TLS: one key pair for every host in stubs/hosts, made with keytool on first use ----

    private static File tlsDir() {
        return new File(System.getProperty("stub.tls.dir", "target/stub-tls"));
    }

    private static KeyStore keyStore() throws IOException {
        File dir = tlsDir();
        File keys = new File(dir, "server.jks");
        if (!keys.exists()) {
            makeCertificate(dir, keys);
        }
        try (InputStream in = new FileInputStream(keys)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, PASSWORD.toCharArray());
            return store;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static KeyManagerFactory keyManagers() throws IOException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore(), PASSWORD.toCharArray());
            return factory;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Writes server.jks and trust.jks (the certificate alone, for -Djavax.net.ssl.trustStore). */
    private static void makeCertificate(File dir, File keys) throws IOException {
        dir.mkdirs();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.hosts", "stubs/hosts")))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !line.startsWith("#") && !parts[1].equals("localhost")) {
                san.append(",dns:").append(parts[1]);
            }
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File cert = new File(dir, "stub.cer");
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", san.toString(), "-keystore", keys.getPath(),
                "-storetype", "JKS", "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                "-keystore", new File(dir, "trust.jks").getPath(), "-storetype", "JKS", "-storepass", PASSWORD);
    }

    private static void run(String... command) throws IOException {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            byte[] out = readAll(process.getInputStream());
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + ": " + new String(out));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        AllHandlers.install(start());
        System.out.println("stub servers on 127.0.0.1 ports " + java.util.Arrays.toString(HTTP_PORTS) + " and " + HTTPS_PORT
                + " (TLS); Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
