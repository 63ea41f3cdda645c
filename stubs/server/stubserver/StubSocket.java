/*
 * Part of the stand-in servers (see StubServer): one open WebSocket as a SocketHandler sees it.
 */
package stubserver;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubSocket {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** What the handler keeps about this socket (e.g. its hub). */
    public final Map<String, Object> attributes = new HashMap<>();
    /** The Host header of the handshake. */
    public final String host;
    /** Bytes of text sent to the peer so far. */
    public int sent;
    private final WebSocket socket;

    StubSocket(WebSocket socket, IHTTPSession handshake) {
        this.socket = socket;
        this.path = handshake.getUri();
        this.host = handshake.getHeaders().get("host");
        for (Map.Entry<String, List<String>> entry : handshake.getParameters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
        }
    }

    public void close() {
        close("");
    }

    /** Closes the socket, telling the peer why. */
    public void close(String reason) {
        try {
            socket.close(WebSocketFrame.CloseCode.NormalClosure, reason, false);
        } catch (IOException e) {
            // already gone
        }
    }

    public void send(String text) {
        try {
            sent += text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            socket.send(text);
        } catch (IOException e) {
            // the peer went away; its close is reported to the handler
        }
    }
}
