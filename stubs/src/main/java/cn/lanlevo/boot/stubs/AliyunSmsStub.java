package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Aliyun's SMS API (dysmsapi, action SendSms, version 2017-05-25, as the Tea SDK
 * sends it: parameters in the query, the access key id in the ACS3 Authorization header; the
 * signature itself is not checked). An unknown access key gets 404 InvalidAccessKeyId.NotFound, a
 * number that is not digits gets isv.MOBILE_NUMBER_ILLEGAL, otherwise the message is stored.
 * Run: java cn.lanlevo.boot.stubs.AliyunSmsStub [port=8094] [accessKeyId=test-ak]
 */
public class AliyunSmsStub {

    public final List<SmsMessage> messages = new CopyOnWriteArrayList<>();
    private final String accessKeyId;
    private HttpServer server;

    public AliyunSmsStub(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public static void main(String[] args) throws Exception {
        AliyunSmsStub stub = new AliyunSmsStub(args.length > 1 ? args[1] : "test-ak");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
        System.out.println("Aliyun SMS stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String requestId = UUID.randomUUID().toString().toUpperCase();
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (!auth.contains("Credential=" + accessKeyId + ",")) {
                StubHttp.json(ex, 404, Map.of("RequestId", requestId, "Code", "InvalidAccessKeyId.NotFound", "Message", "Specified access key is not found."));
                return;
            }
            if (!"SendSms".equals(ex.getRequestHeaders().getFirst("x-acs-action"))) {
                StubHttp.json(ex, 404, Map.of("RequestId", requestId, "Code", "InvalidAction.NotFound", "Message", "Specified api is not found."));
                return;
            }
            Map<String, String> q = StubHttp.query(ex);
            String number = String.valueOf(q.get("PhoneNumbers"));
            // Accepts only a single number of 5 to 20 digits, while the real SendSms also takes a
            // comma-separated list of numbers; such a list gets MOBILE_NUMBER_ILLEGAL here.
            if (!number.matches("\\d{5,20}")) {
                StubHttp.json(ex, 200, Map.of("RequestId", requestId, "Code", "isv.MOBILE_NUMBER_ILLEGAL", "Message", "非法手机号"));
                return;
            }
            List<String> params = new ArrayList<>();
            JsonNode tp = StubHttp.MAPPER.readTree(q.getOrDefault("TemplateParam", "{}"));
            tp.fields().forEachRemaining(e -> params.add(e.getKey() + "=" + e.getValue().asText()));
            // SignName and TemplateCode are stored unchecked, whereas the real service refuses a
            // signature or template that has not been approved.
            messages.add(new SmsMessage(number, q.get("SignName"), q.get("TemplateCode"), params));
            StubHttp.json(ex, 200, Map.of("RequestId", requestId, "Code", "OK", "Message", "OK", "BizId", Long.toString(System.nanoTime())));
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
