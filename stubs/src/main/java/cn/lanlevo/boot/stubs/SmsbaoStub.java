package cn.lanlevo.boot.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for smsbao's HTTP API: GET /sms (mainland, m is 11 digits) and GET /wsms
 * (international, m is "+" country code and number), with u (user), p (password or API key),
 * m (number) and c (content, URL-encoded). It answers smsbao's plain-text status codes: 0 sent,
 * 30 wrong password, 51 wrong number, 41 empty content.
 * Run: java cn.lanlevo.boot.stubs.SmsbaoStub [port=8096] [user=test] [key=test-key]
 */
public class SmsbaoStub {

    public final List<SmsMessage> messages = new CopyOnWriteArrayList<>();
    private final String user;
    private final String key;
    private HttpServer server;

    public SmsbaoStub(String user, String key) {
        this.user = user;
        this.key = key;
    }

    public static void main(String[] args) throws Exception {
        SmsbaoStub stub = new SmsbaoStub(args.length > 1 ? args[1] : "test", args.length > 2 ? args[2] : "test-key");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        System.out.println("smsbao stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sms", ex -> handle(ex, "\\d{11}"));
        server.createContext("/wsms", ex -> handle(ex, "\\+\\d{6,20}"));
        server.start();
    }

    private void handle(HttpExchange ex, String numberFormat) throws IOException {
        Map<String, String> q = StubHttp.query(ex);
        String code;
        if (!user.equals(q.get("u")) || !key.equals(q.get("p"))) {
            code = "30";
        } else if (q.get("m") == null || !q.get("m").matches(numberFormat)) {
            code = "51";
        } else if (q.get("c") == null || q.get("c").isEmpty()) {
            code = "41";
        } else {
            String content = q.get("c");
            String sign = content.startsWith("【") && content.contains("】") ? content.substring(1, content.indexOf('】')) : "";
            messages.add(new SmsMessage(q.get("m"), sign, content, List.of()));
            code = "0";
        }
        byte[] body = code.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
