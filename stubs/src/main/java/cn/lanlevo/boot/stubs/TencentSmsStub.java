/*
 * Ignores X-TC-Timestamp, so a stale request that Tencent Cloud would reject still passes here.
 */
package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent Cloud's SMS API 3.0 (X-TC-Action SendSms, X-TC-Version 2021-01-11, JSON
 * body; the SecretId is read from the TC3 Authorization header, the signature itself is not
 * checked). An unknown SecretId gets AuthFailure.SecretIdNotFound; each number gets its own send
 * status, "Ok" for an E.164 number, which is stored.
 * Run: java cn.lanlevo.boot.stubs.TencentSmsStub [port=8095] [secretId=test-id]
 */
public class TencentSmsStub {

    public final List<SmsMessage> messages = new CopyOnWriteArrayList<>();
    private final String secretId;
    private HttpServer server;

    public TencentSmsStub(String secretId) {
        this.secretId = secretId;
    }

    public static void main(String[] args) throws Exception {
        TencentSmsStub stub = new TencentSmsStub(args.length > 1 ? args[1] : "test-id");
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("Tencent SMS stand-in on port " + stub.port());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String requestId = UUID.randomUUID().toString();
            JsonNode req = StubHttp.MAPPER.readTree(ex.getRequestBody());
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            Map<String, Object> error = null;
            if (!auth.startsWith("TC3-HMAC-SHA256 Credential=" + secretId + "/")) {
                error = Map.of("Code", "AuthFailure.SecretIdNotFound", "Message", "The SecretId is not found, please ensure that your SecretId is correct.");
            } else if (!"SendSms".equals(ex.getRequestHeaders().getFirst("X-TC-Action")) || !"2021-01-11".equals(ex.getRequestHeaders().getFirst("X-TC-Version"))) {
                error = Map.of("Code", "InvalidAction", "Message", "The action or version is not supported.");
            } else if (!req.path("PhoneNumberSet").isArray() || req.path("SmsSdkAppId").asText().isEmpty()) {
                error = Map.of("Code", "MissingParameter", "Message", "PhoneNumberSet and SmsSdkAppId are required.");
            }
            if (error != null) {
                StubHttp.json(ex, 200, Map.of("Response", Map.of("Error", error, "RequestId", requestId)));
                return;
            }
            List<String> params = new ArrayList<>();
            req.path("TemplateParamSet").forEach(p -> params.add(p.asText()));
            List<Map<String, Object>> statuses = new ArrayList<>();
            for (JsonNode n : req.path("PhoneNumberSet")) {
                String number = n.asText();
                boolean ok = number.matches("\\+\\d{6,20}");
                if (ok) messages.add(new SmsMessage(number, req.path("SignName").asText(), req.path("TemplateId").asText(), params));
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("SerialNo", ok ? UUID.randomUUID().toString() : "");
                status.put("PhoneNumber", number);
                // Fee is 1 for every accepted number, whereas Tencent bills a long message per
                // segment.
                status.put("Fee", ok ? 1 : 0);
                status.put("SessionContext", "");
                status.put("Code", ok ? "Ok" : "InvalidParameterValue.IncorrectPhoneNumber");
                status.put("Message", ok ? "send success" : "incorrect number format");
                status.put("IsoCode", number.startsWith("+86") ? "CN" : "");
                statuses.add(status);
            }
            StubHttp.json(ex, 200, Map.of("Response", Map.of("SendStatusSet", statuses, "RequestId", requestId)));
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
