/*
 * Serves a fixed page at /page and a 302 redirect from /old on a loopback server, then checks that
 * JsoupTool.down follows the redirect and fills JsoupData from the final page. The fields checked
 * are the final URL, title, the author, description and keywords meta tags, the icon link, visible
 * text and the full HTML. A non-HTTP scheme and a path the server answers with 404 both give null.
 */
package cn.lanlevo.boot.plugin.jsoup;

import cn.lanlevo.boot.plugin.jsoup.data.JsoupData;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsoupToolTest {

    @Test
    void downloadsPageMetadata() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The keywords mix a full-width comma and a semicolon; the expected set below shows both
        // split the list and surrounding spaces are trimmed.
        String page = "<html><head><title>Local Page</title><meta name=\"author\" content=\"Ann\">"
                + "<meta name=\"description\" content=\"A test page\"><meta name=\"keywords\" content=\"java，jsoup; test\">"
                + "<link rel=\"shortcut icon\" href=\"/favicon.ico\"></head><body><p>Hello <b>world</b></p></body></html>";
        server.createContext("/old", ex -> {
            ex.getResponseHeaders().set("Location", "/page");
            // A length of -1 tells the server the response has no body, leaving only the Location
            // header.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/page", ex -> {
            byte[] b = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            JsoupData data = JsoupTool.down(base + "/old");
            // The URL stored is the one after the redirect, not the one requested.
            assertEquals(base + "/page", data.getUrl());
            assertEquals("Local Page", data.getTitle());
            assertEquals("Ann", data.getAuthor());
            assertEquals("A test page", data.getDesc());
            assertEquals(Set.of("java", "jsoup", "test"), data.getKeywords());
            // The relative icon href is resolved against the page address.
            assertEquals(base + "/favicon.ico", data.getIcon());
            // Content is the title, a space, then the body text with tags removed: Local Page plus
            // Hello world.
            assertEquals("Local Page Hello world", data.getContent());
            assertTrue(data.getFullHtml().contains("<b>world</b>"));
            assertNull(JsoupTool.down("ftp://x"));
            assertNull(JsoupTool.down(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
