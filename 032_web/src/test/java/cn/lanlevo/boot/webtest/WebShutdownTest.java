/*
 * Boots the web test app on a free port with virtual threads on, then checks that a request runs
 * on a virtual thread. It then closes the context on a separate platform thread, which leaves the
 * test thread free to send a request during the close wait. That request must get code 503, and
 * the context must end up inactive.
 */
package cn.lanlevo.boot.webtest;

import cn.lanlevo.boot.common.util.JsonUtils;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

import static cn.lanlevo.boot.webtest.WebApp.post;
import static org.junit.jupiter.api.Assertions.*;

class WebShutdownTest {

    @Test
    void virtualThreadsThenShutdown() throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(WebApp.class, "--server.port=0", "--spring.threads.virtual.enabled=true");
        int port = ((WebServerApplicationContext) context).getWebServer().getPort();
        assertTrue(JsonUtils.safeToJsonNode(post(port, "/front/rule/thread", "{}")).get("data").asBoolean());
        WebApp.CLOSES.clear();
        // the program closes while its server still runs; during the wait a request gets the 503 Result
        Thread closing = Thread.ofPlatform().start(context::close);
        // Polls up to 40 times at 50 ms each, about two seconds in all, until the close shows up
        // in WebApp.CLOSES.
        for (int i = 0; i < 40 && WebApp.CLOSES.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, WebApp.CLOSES.size());
        assertEquals(503, JsonUtils.safeToJsonNode(post(port, "/front/rule/none", "{}")).get("code").asInt());
        closing.join(10000);
        assertFalse(context.isActive());
    }
}
