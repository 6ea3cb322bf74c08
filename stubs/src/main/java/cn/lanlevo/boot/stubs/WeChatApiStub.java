/*
 * Runs WeChat's flows without their timing: login codes never expire, quota counts reset only
 * through clear_quota against a fixed daily_limit of 10000, and submitted drafts are published at
 * once.
 */
package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for WeChat's server API (api.weixin.qq.com) for one app (appid and secret given at
 * start). State is kept in memory: issued access tokens that expire, mini-program sessions per
 * login code, followers, materials, drafts and published articles, call counts per API path and
 * every request by rid. Each call but token and jscode2session checks the access token and answers
 * WeChat's {errcode, errmsg} shape when it is missing, unknown or expired.
 * Run: java cn.lanlevo.boot.stubs.WeChatApiStub [port=8097] [appid=wxtest] [secret=secret]
 */
public class WeChatApiStub {

    /** A follower of the official account. */
    public record Follower(String openId, String language, long subscribeTime, String remark) {
    }

    /** A permanent material: image, voice, video or news (news carries articles). */
    public record Material(String mediaId, String type, String name, String url, long updateTime, JsonNode articles) {
    }

    private final String appId;
    private final String secret;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    private final Map<String, String> usedCodes = new ConcurrentHashMap<>();
    private final Map<String, Follower> followers = new LinkedHashMap<>();
    private final Map<String, Material> materials = new LinkedHashMap<>();
    private final Map<String, JsonNode> drafts = new LinkedHashMap<>();
    private final Map<String, JsonNode> published = new LinkedHashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> requests = new ConcurrentHashMap<>();
    /** Messages sent with mass/preview, as received. */
    public final List<JsonNode> previews = new ArrayList<>();
    /** Lifetime of an issued access token, in seconds. */
    public volatile long tokenSeconds = 7200;
    private HttpServer server;

    public WeChatApiStub(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public static void main(String[] args) throws Exception {
        WeChatApiStub stub = new WeChatApiStub(args.length > 1 ? args[1] : "wxtest", args.length > 2 ? args[2] : "secret");
        stub.addFollower("o-follower-1", "zh_CN", "first");
        stub.addFollower("o-follower-2", "en", "second");
        stub.addMaterial("image", "logo.png", null);
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8097);
        System.out.println("WeChat API stand-in on port " + stub.port());
    }

    public synchronized void addFollower(String openId, String language, String remark) {
        followers.put(openId, new Follower(openId, language, System.currentTimeMillis() / 1000, remark));
    }

    public synchronized String addMaterial(String type, String name, JsonNode articles) {
        String id = "MEDIA_" + ids.incrementAndGet();
        materials.put(id, new Material(id, type, name, "http://127.0.0.1:" + (server == null ? 0 : port()) + "/media/" + id, System.currentTimeMillis() / 1000, articles));
        return id;
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                StubHttp.json(ex, 500, Map.of("errcode", -1, "errmsg", "system error: " + e));
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubHttp.query(ex);
        byte[] raw = ex.getRequestBody().readAllBytes();
        JsonNode body = raw.length == 0 ? StubHttp.MAPPER.createObjectNode() : StubHttp.MAPPER.readTree(raw);
        calls.merge(path, 1, Integer::sum);
        ObjectNode res = StubHttp.MAPPER.createObjectNode();
        if (!path.equals("/cgi-bin/token") && !path.equals("/sns/jscode2session")) {
            String token = q.get("access_token");
            Long expires = token == null ? null : tokens.get(token);
            if (token == null || token.isEmpty()) {
                reply(ex, path, raw, error(res, 41001, "access_token missing"));
                return;
            }
            if (expires == null) {
                reply(ex, path, raw, error(res, 40001, "invalid credential, access_token is invalid or not latest"));
                return;
            }
            if (expires < System.currentTimeMillis()) {
                reply(ex, path, raw, error(res, 42001, "access_token expired"));
                return;
            }
        }
        switch (path) {
            case "/cgi-bin/token" -> {
                // grant_type is ignored, though WeChat requires client_credential.
                if (!appId.equals(q.get("appid"))) error(res, 40013, "invalid appid");
                else if (!secret.equals(q.get("secret"))) error(res, 40125, "invalid appsecret");
                else {
                    String token = hex(16);
                    // Earlier tokens stay valid until their own expiry, whereas WeChat invalidates
                    // the previous token shortly after a new one is issued.
                    tokens.put(token, System.currentTimeMillis() + tokenSeconds * 1000);
                    res.put("access_token", token).put("expires_in", tokenSeconds);
                }
            }
            case "/sns/jscode2session" -> {
                String code = q.get("js_code");
                // grant_type is ignored here too; a code is refused only once it has been used.
                if (!appId.equals(q.get("appid")) || !secret.equals(q.get("secret"))) error(res, 40125, "invalid appsecret");
                else if (code == null || code.isEmpty()) error(res, 40029, "invalid code");
                else if (usedCodes.containsKey(code)) error(res, 40163, "code been used");
                else {
                    // The openid depends on the code, so two logins by one user give two openids,
                    // unlike WeChat, which keeps one openid per user and app.
                    String openId = "o" + sha256(appId + ":" + code).substring(0, 27);
                    String key = Base64.getEncoder().encodeToString(bytes(16));
                    usedCodes.put(code, openId);
                    sessionKeys.put(openId, key);
                    // A unionid is always returned, whereas WeChat returns one only for apps bound
                    // to an Open Platform account.
                    res.put("openid", openId).put("session_key", key).put("unionid", "u" + sha256(openId).substring(0, 27));
                }
            }
            case "/wxa/checksession" -> {
                String key = sessionKeys.get(q.get("openid"));
                if (key == null) error(res, 87009, "invalid signature");
                else if (!"hmac_sha256".equals(q.get("sig_method")) || !hmacHex(key, "").equals(q.get("signature"))) error(res, 87009, "invalid signature");
                else ok(res);
            }
            case "/wxa/business/getuserphonenumber" -> {
                String code = body.path("code").asText();
                if (code.isEmpty() || usedCodes.containsKey("phone:" + code)) error(res, 40029, "invalid code");
                else {
                    usedCodes.put("phone:" + code, code);
                    // A made-up number derived from the code's hash and always beginning 138, in
                    // place of the user's real number.
                    String pure = "138" + String.format("%08d", Long.parseLong(sha256(code).substring(0, 12), 16) % 100_000_000L);
                    ObjectNode info = ok(res).putObject("phone_info");
                    info.put("phoneNumber", "+86" + pure).put("purePhoneNumber", pure).put("countryCode", "86");
                    info.putObject("watermark").put("timestamp", System.currentTimeMillis() / 1000).put("appid", appId);
                }
            }
            case "/cgi-bin/clear_quota" -> {
                if (!appId.equals(body.path("appid").asText())) error(res, 40013, "invalid appid");
                else {
                    // Resets are unlimited here; WeChat allows only a few clear_quota calls a
                    // month.
                    calls.clear();
                    ok(res);
                }
            }
            case "/cgi-bin/openapi/quota/get" -> {
                String cgi = body.path("cgi_path").asText();
                if (!cgi.startsWith("/")) error(res, 76021, "cgi_path not found");
                else {
                    int used = calls.getOrDefault(cgi, 0);
                    ok(res).putObject("quota").put("daily_limit", 10000).put("used", used).put("remain", 10000 - used);
                }
            }
            case "/cgi-bin/openapi/rid/get" -> {
                ObjectNode request = requests.get(body.path("rid").asText());
                if (request == null) error(res, 76001, "rid not found");
                else ok(res).set("request", request);
            }
            case "/cgi-bin/media/get" -> {
                Material m = materials.get(q.get("media_id"));
                if (m == null) error(res, 40007, "invalid media_id");
                else if (m.type().equals("video")) res.put("video_url", m.url());
                else {
                    // The body is placeholder text built from name and type, not a stored file.
                    byte[] file = (m.name() + " of " + m.type()).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, file.length);
                    ex.getResponseBody().write(file);
                    ex.close();
                    return;
                }
            }
            case "/cgi-bin/material/get_material" -> {
                Material m = materials.get(body.path("media_id").asText());
                if (m == null) error(res, 40007, "invalid media_id");
                else if (m.type().equals("news")) res.set("news_item", m.articles());
                else res.put("title", m.name()).put("description", m.type()).put("down_url", m.url());
            }
            case "/cgi-bin/material/get_materialcount" -> {
                for (String type : new String[]{"voice", "video", "image", "news"}) {
                    res.put(type + "_count", materials.values().stream().filter(m -> m.type().equals(type)).count());
                }
            }
            case "/cgi-bin/material/batchget_material" -> {
                String type = body.path("type").asText();
                if (!List.of("image", "voice", "video", "news").contains(type)) error(res, 40004, "invalid media type");
                else {
                    List<Material> list = materials.values().stream().filter(m -> m.type().equals(type)).toList();
                    ArrayNode items = page(res, list.size());
                    list.stream().skip(body.path("offset").asInt()).limit(Math.min(20, body.path("count").asInt(20))).forEach(m -> {
                        ObjectNode item = items.addObject().put("media_id", m.mediaId()).put("name", m.name()).put("update_time", m.updateTime()).put("url", m.url());
                        if (m.articles() != null) item.putObject("content").set("news_item", m.articles());
                    });
                    res.put("item_count", items.size());
                }
            }
            case "/cgi-bin/draft/add" -> {
                if (!body.path("articles").isArray() || body.path("articles").isEmpty()) error(res, 40007, "invalid media_id");
                else {
                    String id = "DRAFT_" + ids.incrementAndGet();
                    drafts.put(id, body.path("articles"));
                    res.put("media_id", id);
                }
            }
            case "/cgi-bin/draft/count" -> ok(res).put("total_count", drafts.size());
            case "/cgi-bin/freepublish/submit" -> {
                JsonNode articles = drafts.remove(body.path("media_id").asText());
                if (articles == null) error(res, 40007, "invalid media_id");
                else {
                    String id = "ARTICLE_" + ids.incrementAndGet();
                    published.put(id, articles);
                    // WeChat publishes asynchronously and reports the article_id later; here the
                    // article exists at once and publish_id is the numeric tail of its article_id.
                    ok(res).put("publish_id", id.substring("ARTICLE_".length()));
                }
            }
            case "/cgi-bin/freepublish/batchget" -> {
                ArrayNode items = page(res, published.size());
                published.entrySet().stream().skip(body.path("offset").asInt()).limit(Math.min(20, body.path("count").asInt(20))).forEach(e -> {
                    ArrayNode news = e.getValue().deepCopy();
                    if (body.path("no_content").asInt() == 1) news.forEach(n -> ((ObjectNode) n).remove("content"));
                    // update_time is the time of this call, not of publishing.
                    ObjectNode item = items.addObject().put("article_id", e.getKey()).put("update_time", System.currentTimeMillis() / 1000);
                    item.putObject("content").set("news_item", news);
                });
                res.put("item_count", items.size());
            }
            case "/cgi-bin/freepublish/getarticle" -> {
                JsonNode articles = published.get(body.path("article_id").asText());
                if (articles == null) error(res, 53600, "Article ID 无效");
                else ok(res).set("news_item", articles);
            }
            case "/cgi-bin/message/mass/preview" -> {
                // Only touser is read; WeChat also accepts towxname.
                if (!followers.containsKey(body.path("touser").asText())) error(res, 40003, "invalid openid");
                else if (!body.path(body.path("msgtype").asText("-")).isObject()) error(res, 40008, "invalid message type");
                else {
                    previews.add(body);
                    ok(res).put("errmsg", "preview success").put("msg_id", ids.incrementAndGet());
                }
            }
            case "/cgi-bin/user/info" -> {
                Follower f = followers.get(q.get("openid"));
                // lang replaces the language field here, whereas WeChat uses it to localize
                // country, province and city; subscribe, groupid and subscribe_scene are fixed.
                if (f == null) error(res, 40003, "invalid openid");
                else res.put("subscribe", 1).put("openid", f.openId()).put("language", q.getOrDefault("lang", f.language()))
                        .put("subscribe_time", f.subscribeTime()).put("remark", f.remark()).put("groupid", 0).put("subscribe_scene", "ADD_SCENE_SEARCH");
            }
            case "/cgi-bin/user/get" -> {
                List<String> ids = new ArrayList<>(followers.keySet());
                String next = q.getOrDefault("next_openid", "");
                int from = next.isEmpty() ? 0 : ids.indexOf(next) + 1;
                List<String> pageIds = ids.subList(Math.max(0, Math.min(from, ids.size())), Math.min(ids.size(), Math.max(0, from) + 10000));
                res.put("total", ids.size()).put("count", pageIds.size());
                pageIds.forEach(res.putObject("data").withArray("openid")::add);
                res.put("next_openid", pageIds.isEmpty() ? "" : pageIds.getLast());
            }
            // Lists the stub's own bind address, not WeChat's server addresses.
            case "/cgi-bin/getcallbackip" -> res.putArray("ip_list").add(server.getAddress().getAddress().getHostAddress());
            default -> error(res, 48001, "api unauthorized");
        }
        reply(ex, path, raw, res);
    }

    private ArrayNode page(ObjectNode res, int total) {
        res.put("total_count", total);
        return res.putArray("item");
    }

    private void reply(HttpExchange ex, String path, byte[] raw, ObjectNode res) throws IOException {
        String rid = hex(8);
        if (res.has("errcode") && res.path("errcode").asInt() != 0) {
            res.put("errmsg", res.path("errmsg").asText() + " rid: " + rid);
        }
        ObjectNode request = StubHttp.MAPPER.createObjectNode();
        request.put("invoke_time", System.currentTimeMillis() / 1000).put("cost_in_ms", 1).put("request_url", path)
                .put("request_body", new String(raw, StandardCharsets.UTF_8)).put("response_body", res.toString())
                .put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress());
        requests.put(rid, request);
        StubHttp.json(ex, 200, res);
    }

    private static ObjectNode ok(ObjectNode res) {
        return res.put("errcode", 0).put("errmsg", "ok");
    }

    private static ObjectNode error(ObjectNode res, int code, String msg) {
        return res.put("errcode", code).put("errmsg", msg);
    }

    /** The rids of the requests received so far, as WeChat names them in its error messages. */
    public List<String> rids() {
        return new ArrayList<>(requests.keySet());
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String hex(int n) {
        return HexFormat.of().formatHex(bytes(n));
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
