/*
 * Runs a loopback JDK HttpServer whose /echo context replies with the request method, query, body
 * and X-Token header joined by single spaces, and whose /gbk context replies with GBK bytes, then
 * checks HTTPClient and OKClient against it. start must run first because base carries the port
 * the server bound.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.util.HTTPClient;
import cn.lanlevo.boot.common.util.OKClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HttpTest {
    static HttpServer server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // A missing query or header prints as null and an empty body as nothing, so a bare GET
            // with query q=1 echoes "GET q=1  null" with two spaces.
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + ex.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/gbk", ex -> {
            byte[] body = "你好".getBytes("GBK");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void clientsSendAndRead() {
        // HTTPClient results are trimmed before comparison, while OKClient results are compared
        // exactly.
        assertEquals("GET q=1  null", HTTPClient.get(base + "?" + HTTPClient.buildParams(Map.of("q", 1))).trim());
        assertEquals("POST null {\"a\":1} t", HTTPClient.post(base, Map.of("X-Token", "t"), "{\"a\":1}").trim());
        assertEquals("GET x=2  null", OKClient.get(base + "?x=2"));
        assertEquals("POST null {\"b\":2} t", OKClient.post(base, new java.util.HashMap<>(Map.of("X-Token", "t")), "{\"b\":2}"));
        assertEquals("POST null  null", OKClient.post(base));
        // Nothing listens on port 1, so the failed connection is expected to come back as null
        // rather than as an exception.
        assertNull(HTTPClient.get("http://127.0.0.1:1/none"));
        // the response is read in the given charset
        assertEquals("你好", HTTPClient.get(base.replace("/echo", "/gbk"), "GBK"));
    }
}
