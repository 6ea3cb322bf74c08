package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the DingTalk custom robot webhook. POST /robot/send?access_token&timestamp&sign
 * checks the signature (Base64 of HMAC-SHA256 over "timestamp\nsecret", keyed with the secret it
 * was started with) and that the timestamp is within an hour, then stores the message.
 * Run: java cn.lanlevo.boot.stubs.DingTalkStub [port=8093] [secret=SECtest]
 */
public class DingTalkStub {

    /** One accepted message: the robot's token and the message as sent. */
    public record Sent(String accessToken, JsonNode message) {
    }

    public final List<Sent> messages = new CopyOnWriteArrayList<>();
    private final String secret;
    private HttpServer server;

    public DingTalkStub(String secret) {
        this.secret = secret;
    }

    public static void main(String[] args) throws Exception {
        DingTalkStub stub = new DingTalkStub(args.length > 1 ? args[1] : "SECtest");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("DingTalk robot stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/robot/send", ex -> {
            Map<String, String> q = StubHttp.query(ex);
            String token = q.get("access_token");
            // Any non-empty access_token passes, while the real webhook answers 300001 for a token
            // that belongs to no robot.
            if (token == null || token.isEmpty()) {
                StubHttp.json(ex, 200, Map.of("errcode", 300001, "errmsg", "token is not exist"));
                return;
            }
            long timestamp = q.get("timestamp") == null ? 0 : Long.parseLong(q.get("timestamp"));
            if (Math.abs(System.currentTimeMillis() - timestamp) > 3600_000L) {
                StubHttp.json(ex, 200, Map.of("errcode", 310000, "errmsg", "invalid timestamp"));
                return;
            }
            if (!sign(timestamp).equals(q.get("sign"))) {
                StubHttp.json(ex, 200, Map.of("errcode", 310000, "errmsg", "sign not match"));
                return;
            }
            JsonNode msg = StubHttp.MAPPER.readTree(ex.getRequestBody());
            String type = msg.path("msgtype").asText();
            // Any msgtype with a matching object passes, whereas the real robot accepts only its
            // fixed message types.
            if (!msg.path(type).isObject()) {
                StubHttp.json(ex, 200, Map.of("errcode", 40035, "errmsg", "缺少参数 " + type));
                return;
            }
            // No rate limit here; the real robot throttles at 20 messages a minute.
            messages.add(new Sent(token, msg));
            StubHttp.json(ex, 200, Map.of("errcode", 0, "errmsg", "ok"));
        });
        server.start();
    }

    private String sign(long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal((timestamp + "\n" + secret).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
