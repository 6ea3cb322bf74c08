package cn.lanlevo.boot.webtest;

import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.spring.web.config.ShutdownManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;

import static cn.lanlevo.boot.webtest.WebApp.post;
import static org.junit.jupiter.api.Assertions.*;

@DirtiesContext
@SpringBootTest(classes = WebApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.threads.virtual.enabled=true")
class WebShutdownTest {

    @LocalServerPort
    int port;

    @Autowired
    ShutdownManager shutdownManager;

    @Test
    void virtualThreadsThenShutdown() throws Exception {
        assertTrue(JsonUtils.safeToJsonNode(post(port, "/front/rule/thread", "{}")).get("data").asBoolean());
        WebApp.CLOSES.clear();
        shutdownManager.destroy();
        assertEquals(1, WebApp.CLOSES.size());
        assertEquals(503, JsonUtils.safeToJsonNode(post(port, "/front/rule/none", "{}")).get("code").asInt());
    }
}
