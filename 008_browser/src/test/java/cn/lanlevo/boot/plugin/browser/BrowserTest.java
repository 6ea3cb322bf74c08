/*
 * Starts a loopback HTTP server that records each requested path and answers with a page echoing
 * it, then drives Browser through opening a window, switching URL, rejecting a malformed URL and
 * closing. The window lives on the JavaFX thread, so progress is observed by polling the shared
 * request list and the static ClientConfig fields through waitFor. The close callback given to
 * Browser.start counts down a latch, and the last assertion expects closing the stage to run it.
 */
package cn.lanlevo.boot.plugin.browser;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Needs an X display (.ci/run starts Xvfb and sets DISPLAY).
 */
class BrowserTest {

    @Test
    void opensChangesAndCloses() throws Exception {
        // The server's handler thread appends while the test thread calls contains, so the list
        // must tolerate concurrent access.
        List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requested.add(ex.getRequestURI().getPath());
            // The body repeats the path, so a request for /first yields a page with heading
            // /first.
            byte[] b = ("<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        CountDownLatch closed = new CountDownLatch(1);
        try {
            Browser.setArgs("--mode=test");
            Browser.start("Test Window", base + "/first", closed::countDown);
            // Both conditions are needed because the page request can arrive before
            // ClientConfig.stage has been set.
            waitFor(() -> requested.contains("/first") && ClientConfig.stage != null);
            assertEquals("Test Window", ClientConfig.stage.getTitle());
            Browser.changeUrl(base + "/second");
            waitFor(() -> requested.contains("/second"));
            // An unparseable URL is ignored and ClientConfig.url keeps the previous address.
            Browser.changeUrl("not a url");
            assertEquals(base + "/second", ClientConfig.url);
            // fireEvent must run on the JavaFX application thread, hence runLater; the request
            // acts like the user closing the window.
            Platform.runLater(() -> ClientConfig.stage.fireEvent(new WindowEvent(ClientConfig.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
            assertTrue(closed.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls every 100 ms for up to 30 s, then asserts once more so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
