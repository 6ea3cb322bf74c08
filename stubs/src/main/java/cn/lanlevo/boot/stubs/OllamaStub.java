/*
 * Answers each chat with one JSON object whatever the request's stream field says, unlike Ollama,
 * which streams by default.
 */
package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an Ollama server (no language model: the reply is computed from the request).
 * POST /api/chat (non-streaming) answers in Ollama's response shape; the assistant's text is the
 * last user message turned around, followed by the length of the system prompt.
 * Run: java cn.lanlevo.boot.stubs.OllamaStub [port=11434]
 */
public class OllamaStub {

    /** Every chat request received, as sent. */
    public final List<JsonNode> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        OllamaStub stub = new OllamaStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 11434);
        System.out.println("Ollama stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/chat", ex -> {
            long start = System.nanoTime();
            JsonNode req = StubHttp.MAPPER.readTree(ex.getRequestBody());
            requests.add(req);
            String user = "";
            int system = 0;
            int promptChars = 0;
            for (JsonNode m : req.path("messages")) {
                String content = m.path("content").asText("");
                promptChars += content.length();
                if ("user".equals(m.path("role").asText())) user = content;
                if ("system".equals(m.path("role").asText())) system += content.length();
            }
            if (!req.hasNonNull("model") || req.path("messages").isEmpty()) {
                StubHttp.json(ex, 400, Map.of("error", "model and messages are required"));
                return;
            }
            String reply = new StringBuilder(user).reverse() + " (system prompt: " + system + " chars)";
            long took = System.nanoTime() - start;
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("model", req.path("model").asText());
            res.put("created_at", Instant.now().toString());
            res.put("message", Map.of("role", "assistant", "content", reply));
            res.put("done_reason", "stop");
            res.put("done", true);
            res.put("total_duration", took);
            res.put("load_duration", 0);
            // Counts characters here and in eval_count, where Ollama counts tokens.
            res.put("prompt_eval_count", promptChars);
            res.put("prompt_eval_duration", took / 2);
            res.put("eval_count", reply.length());
            res.put("eval_duration", took / 2);
            StubHttp.json(ex, 200, res);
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
