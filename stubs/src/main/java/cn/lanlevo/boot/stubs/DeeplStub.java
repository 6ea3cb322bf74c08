package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the DeepL API (no translation engine: the "translation" is the text marked with
 * its target language). POST /v2/translate with "Authorization: DeepL-Auth-Key <key>" and a JSON
 * body {text: [...], target_lang}; a missing or wrong key gets 403.
 * Run: java cn.lanlevo.boot.stubs.DeeplStub [port=8092] [authKey=test-key]
 */
public class DeeplStub {

    private final String authKey;
    private HttpServer server;

    public DeeplStub(String authKey) {
        this.authKey = authKey;
    }

    public static void main(String[] args) throws Exception {
        DeeplStub stub = new DeeplStub(args.length > 1 ? args[1] : "test-key");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("DeepL stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/translate", ex -> {
            if (!("DeepL-Auth-Key " + authKey).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                StubHttp.json(ex, 403, Map.of("message", "Forbidden"));
                return;
            }
            // Reads the body only as JSON, while DeepL also accepts form-encoded parameters.
            JsonNode req = StubHttp.MAPPER.readTree(ex.getRequestBody());
            String target = req.path("target_lang").asText();
            if (target.isEmpty() || !req.path("text").isArray()) {
                StubHttp.json(ex, 400, Map.of("message", "Value for 'target_lang' not supported."));
                return;
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonNode text : req.path("text")) {
                String t = text.asText();
                // Source detection only tells ZH (any Han character) from EN, where DeepL detects
                // many languages.
                String source = t.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "ZH" : "EN";
                out.add(Map.of("detected_source_language", source, "text", "[" + target.toUpperCase() + "] " + t));
            }
            StubHttp.json(ex, 200, Map.of("translations", out));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
