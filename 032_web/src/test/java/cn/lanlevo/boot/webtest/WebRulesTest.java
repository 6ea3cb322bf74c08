/*
 * Runs RuleController's access rules, error results, request-log events, CORS preflight and
 * ItemController's base endpoints over real HTTP. login() stores a LoginData through RequestUtils
 * and returns its token, which later requests send in the token header. lastLogin keeps the most
 * recent LoginData, so a test can read its AES key. Every result code is read from the JSON body.
 */
package cn.lanlevo.boot.webtest;

import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.enums.AuthType;
import cn.lanlevo.boot.spring.web.event.RequestLogEvent;
import cn.lanlevo.boot.spring.web.util.RequestUtils;
import cn.lanlevo.boot.webtest.controller.admin.ItemController;

import ch.qos.logback.classic.LoggerContext;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;

import static cn.lanlevo.boot.webtest.WebApp.post;
import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = WebApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebRulesTest {

    @LocalServerPort
    int port;

    /**
     * Parses the body and returns its code field.
     */
    static int code(String json) {
        return JsonUtils.safeToJsonNode(json).get("code").asInt();
    }

    static LoginData lastLogin;

    /**
     * The apis patterns are what the admin check compares against the request path. The token is
     * whatever getToken yields after putLoginData stores the data.
     */
    static String login(AuthType type, long id, String... apis) {
        LoginData data = new LoginData();
        lastLogin = data;
        data.setId(id);
        data.setType(type);
        data.setApis(Set.of(apis));
        RequestUtils.putLoginData(data);
        return data.getToken();
    }

    @Test
    void accessRules() throws Exception {
        assertEquals(403, code(post(port, "/front/rule/reject", "{}")));
        assertEquals(200, code(post(port, "/front/rule/none", "{}")));
        assertEquals(401, code(post(port, "/front/rule/agent", "{}")));
        // A User-Agent containing TestAgent passes, while a request with no matching agent gets
        // 401.
        assertEquals(200, code(post(port, "/front/rule/agent", "{}", "User-Agent", "x TestAgent/1")));
        // Only X-Key v1 is accepted; v2 gets 401.
        assertEquals(401, code(post(port, "/front/rule/header", "{}", "X-Key", "v2")));
        assertEquals(200, code(post(port, "/front/rule/header", "{}", "X-Key", "v1")));
        assertEquals(200, code(post(port, "/front/rule/ip", "{}")));
        // Blacklisting the loopback address turns the same request into 401. The finally block
        // empties the set so later requests are not refused.
        WebApp.BLACK_IPS.add("127.0.0.1");
        try {
            assertEquals(401, code(post(port, "/front/rule/ip", "{}")));
        } finally {
            WebApp.BLACK_IPS.clear();
        }

        String user42 = login(AuthType.USER, 42);
        // Read straight away, because the next login call replaces lastLogin.
        String user42Key = lastLogin.getAesKey();
        String user7 = login(AuthType.USER, 7);
        String admin = login(AuthType.ADMIN, 1, "/front/rule/admin");
        String adminElsewhere = login(AuthType.ADMIN, 2, "/admin/**");
        // login-id accepts only user 42, so user 7's valid token still gets 401.
        assertEquals(401, code(post(port, "/front/rule/login-id", "{}", "token", user7)));
        assertEquals(200, code(post(port, "/front/rule/login-id", "{}", "token", user42)));
        // a logged-in user's answers are encrypted with the login's own AES key
        String user = JsonUtils.safeToJsonNode(post(port, "/front/rule/user", "{}", "token", user42)).get("encrypt").asText();
        assertEquals("42", AESUtils.hex2Decrypt(user, user42Key));
        // when that encryption fails (a key too short for AES) the answer is 104, not the data in the clear
        LoginData shortKey = new LoginData();
        shortKey.setId(42L);
        shortKey.setType(AuthType.USER);
        shortKey.setAesKey("short");
        RequestUtils.putLoginData(shortKey);
        JsonNode failed = JsonUtils.safeToJsonNode(post(port, "/front/rule/user", "{}", "token", shortKey.getToken()));
        assertEquals(104, failed.get("code").asInt());
        // Here data is present as JSON null, so get returns a NullNode rather than Java null.
        assertTrue(failed.get("data").isNull());
        // a worker thread that served a login does not carry it into a request without a token
        for (int i = 0; i < 20; i++) {
            assertEquals(401, code(post(port, "/front/rule/user", "{}")));
        }
        // An ADMIN login is refused on the user endpoint.
        assertEquals(401, code(post(port, "/front/rule/user", "{}", "token", admin)));
        assertEquals(200, code(post(port, "/front/rule/admin", "{}", "token", admin)));
        assertEquals(401, code(post(port, "/front/rule/admin", "{}", "token", adminElsewhere)));
        assertEquals(401, code(post(port, "/front/rule/admin", "{}", "token", user42)));
    }

    @Test
    void requestLogEvents() throws Exception {
        // LOGS is static and shared, so it is emptied first.
        WebApp.LOGS.clear();
        post(port, "/front/rule/echo", "{\"a\":1}");
        post(port, "/front/rule/fail", "{}");
        // Waits 500 ms because the log events may reach the listener after the response has
        // returned.
        Thread.sleep(500);
        RequestLogEvent ok = WebApp.LOGS.stream().filter(e -> e.getSource().toString().contains("echo")).findFirst().orElseThrow();
        String log = ok.getSource().toString();
        // The request body sits JSON-escaped inside the log's JSON text, hence the backslashes
        // around a; cost must also be present.
        assertTrue(log.contains("{\\\"a\\\":1}") && log.contains("\"cost\""), log);
        // The failing call leaves an entry with an except field.
        assertTrue(WebApp.LOGS.stream().anyMatch(e -> e.getSource().toString().contains("\"except\"")));
    }

    @Test
    void errorsComeBackAsResults() throws Exception {
        JsonNode fail = JsonUtils.safeToJsonNode(post(port, "/front/rule/fail", "{}"));
        // A failure comes back as code 103, with the text "nope" under message.attached.
        assertEquals(103, fail.get("code").asInt());
        assertEquals("nope", fail.get("message").get("attached").asText());
        assertEquals(117, code(post(port, "/front/rule/valid", "{}")));
        // An uncaught exception becomes code 500 in the body, not a raw error page.
        assertEquals(500, code(post(port, "/front/rule/crash", "{}")));
        HttpResponse<String> filter = WebApp.send(port, "POST", "/filter-error", "{}");
        assertEquals(423, code(filter.body()));

        // This class configures no credential origins. The origin is echoed back, no credentials
        // header is sent, and the preflight body is empty.
        HttpResponse<String> options = WebApp.send(port, "OPTIONS", "/front/rule/none", null, "Origin", "http://a.test");
        assertEquals("http://a.test", options.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertTrue(options.headers().firstValue("Access-Control-Allow-Credentials").isEmpty(), "credentials only for listed origins");
        assertEquals("", options.body());
    }

    @Test
    void loggerContextIsTheActiveOne(@Autowired ApplicationContext context) {
        // Checks that the LoggerContext bean is the same object SLF4J is using.
        assertSame(LoggerFactory.getILoggerFactory(), context.getBean(LoggerContext.class));
    }

    @Test
    void baseControllers() throws Exception {
        // HOOKS is static, so it is cleared before counting hook calls.
        ItemController.HOOKS.clear();
        String added = post(port, "/admin/item/add", "{\"name\":\"n1\"}");
        long id = JsonUtils.safeToJsonNode(added).get("data").get("id").asLong();
        post(port, "/admin/item/add", "{\"name\":\"n2\"}");
        assertEquals("n1", JsonUtils.safeToJsonNode(post(port, "/admin/item/find/id", "{\"id\":" + id + "}")).get("data").get("name").asText());
        assertEquals(2, JsonUtils.safeToJsonNode(post(port, "/admin/item/all", "{}")).get("data").size());
        JsonNode page = JsonUtils.safeToJsonNode(post(port, "/admin/item/page", "{\"page\":0,\"size\":1}")).get("data");
        assertEquals(2, page.get("total").asInt());
        assertEquals(1, page.get("list").size());
        assertTrue(JsonUtils.safeToJsonNode(post(port, "/admin/item/update", "{\"id\":" + id + ",\"name\":\"n3\"}")).get("data").asBoolean());
        assertTrue(JsonUtils.safeToJsonNode(post(port, "/admin/item/update-field", "{\"id\":" + id + ",\"field\":\"name\",\"value\":\"n4\"}")).get("data").asBoolean());
        assertEquals("n4", JsonUtils.safeToJsonNode(post(port, "/admin/item/find/id", "{\"id\":" + id + "}")).get("data").get("name").asText());
        assertTrue(JsonUtils.safeToJsonNode(post(port, "/admin/item/del", "{\"id\":" + id + "}")).get("data").asBoolean());
        // del without an id answers 101.
        assertEquals(101, code(post(port, "/admin/item/del", "{}")));
        // add fires both its before-hook and its after-hook. update-field and del fire only
        // after-hooks, while update and the find endpoints add nothing.
        assertEquals(List.of("beforeAdd:n1", "afterAdd:" + id, "beforeAdd:n2", "afterAdd:" + (id + 1), "afterUpdateField:" + id, "afterDel:" + id), ItemController.HOOKS);
    }
}
