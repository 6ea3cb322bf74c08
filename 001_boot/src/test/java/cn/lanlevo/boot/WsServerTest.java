/*
 * Integration tests that start one real WebSocket server on a free port with a 2-second idle
 * timeout and drive it from the JDK WebSocket client and from raw sockets. The server is started
 * once before all tests and closed after them, so every test shares it and the SessionManager
 * registry. Each Client queues what it receives, and tests read that queue in order with a
 * timeout. The tests cover echo replies, ping handling, replacing a session that reuses a token,
 * idle closing, PROXY header parsing and rejection of an unknown path.
 */
package cn.lanlevo.boot;

import cn.lanlevo.boot.plugin.ws.WebSocketServer;
import cn.lanlevo.boot.plugin.ws.config.WsConfig;
import cn.lanlevo.boot.plugin.ws.constant.NettyKeys;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WsServerTest {
    static WebSocketServer server;
    static int port;

    /** Collects what the server sends: text as String, binary as byte[], a close as "CLOSED". */
    static class Client implements WebSocket.Listener {
        /**
         * Listener threads fill this queue and the test thread drains it, which is why it is a
         * thread-safe blocking queue.
         */
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        WebSocket ws;

        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            got.add(data.toString());
            // The JDK client delivers one message per request; without asking for the next one, no
            // further frames reach the listener.
            webSocket.request(1);
            return null;
        }

        public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
            byte[] b = new byte[data.remaining()];
            data.get(b);
            got.add(b);
            webSocket.request(1);
            return null;
        }

        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            got.add("CLOSED");
            return null;
        }

        public void onError(WebSocket webSocket, Throwable error) {
            // An error also counts as a close, so a test waiting for the connection to end is not
            // left waiting.
            got.add("CLOSED");
        }

        Object next() throws InterruptedException {
            // Returns null after 5 seconds of silence, so the next assertion fails instead of
            // hanging.
            return got.poll(5, TimeUnit.SECONDS);
        }
    }

    static Client connect(String pathAndQuery) {
        Client c = new Client();
        c.ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + port + pathAndQuery), c).join();
        return c;
    }

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 lets the OS choose a free port, which is then released for the server to
        // bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new WebSocketServer(new WsConfig().setPort(port).setIdleTimeout(2), new TestWsHandler());
        // The server runs on a daemon thread so setup can return and the JVM can still exit.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        // Tries up to 50 connects 100 ms apart, about 5 seconds in all, until the server accepts
        // TCP connections.
        for (int i = 0; i < 50; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void framesAndPing() throws Exception {
        // a bare flag ("debug") beside the token is accepted
        Client c = connect("/ws?token=abc&debug");
        c.ws.sendText("hello", true).join();
        // The reply carries a 32-digit lowercase hex id and echoes the sent text.
        assertTrue(((String) c.next()).matches("Server Text :[0-9a-f]{32} , ReciveTxt: hello"));
        c.ws.sendBinary(ByteBuffer.wrap(new byte[]{5, 6}), true).join();
        assertTrue(new String((byte[]) c.next(), StandardCharsets.UTF_8).startsWith("Server Text :"));
        c.ws.sendText("ping", true).join();
        assertEquals("pong", c.next());
        c.ws.sendBinary(ByteBuffer.wrap(new byte[]{1}), true).join();
        assertArrayEquals(new byte[]{0}, (byte[]) c.next());
        c.ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    }

    @Test
    void sameTokenReplacesTheFirstAndIdleCloses() throws Exception {
        Client first = connect("/ws?token=dup");
        first.ws.sendText("one", true).join();
        assertNotNull(first.next());
        // A second connection with the same token makes the server close the first one.
        Client second = connect("/ws?token=dup");
        assertEquals("CLOSED", first.next());
        Thread.sleep(200);
        second.ws.sendText("two", true).join();
        assertTrue(((String) second.next()).endsWith("ReciveTxt: two"));
        assertTrue(SessionManager.get("dup").isPresent());

        // nothing sent for longer than idleTimeout (2 s): the server closes and drops the session
        assertEquals("CLOSED", second.got.poll(6, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertTrue(SessionManager.get("dup").isEmpty());
    }

    @Test
    void proxyProtocolAndPath() throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            OutputStream out = s.getOutputStream();
            // The PROXY header line goes in the same write, before the HTTP upgrade. The source
            // address it names, not the loopback peer, should end up in the channel attribute.
            out.write(("PROXY TCP4 203.0.113.7 127.0.0.1 40000 " + port + "\r\n"
                    + "GET /ws?token=proxied HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            assertTrue(readHead(s.getInputStream()).startsWith("HTTP/1.1 101"));
            // The session is registered after the 101 response, so the test pauses briefly before
            // looking it up.
            Thread.sleep(200);
            assertEquals("203.0.113.7", SessionManager.get("proxied").orElseThrow().getChannel().attr(NettyKeys.ATTRIBUTE_KEY_REMOTE_ADDRESS).get());
        }
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(("GET /other?token=x HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            // Bounds the read in case the server sends nothing for an unknown path; readHead then
            // returns whatever arrived, possibly nothing.
            s.setSoTimeout(3000);
            String head = readHead(s.getInputStream());
            assertFalse(head.startsWith("HTTP/1.1 101"), head);
            assertTrue(SessionManager.get("x").isEmpty());
        }
    }

    /**
     * Reads one byte at a time until the blank line that ends the HTTP head, casting each byte to
     * a char, which works for ASCII header text. A read timeout returns the partial head instead
     * of failing.
     */
    static String readHead(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        try {
            int b;
            while ((b = in.read()) != -1) {
                sb.append((char) b);
                if (sb.toString().endsWith("\r\n\r\n")) break;
            }
        } catch (java.net.SocketTimeoutException ignored) {
        }
        return sb.toString();
    }
}
