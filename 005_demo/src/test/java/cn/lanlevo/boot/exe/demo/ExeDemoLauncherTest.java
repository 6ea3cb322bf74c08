/*
 * Starts the whole Spring Boot application on a random port and drives the demo endpoints over
 * real HTTP. call sends an empty-body POST, fails unless the JSON envelope's code is 200
 * (reporting the raw body), and returns the data node.
 */
package cn.lanlevo.boot.exe.demo;

import cn.lanlevo.boot.common.util.JsonUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExeDemoLauncherTest {

    @LocalServerPort
    int port;

    JsonNode call(String path) throws Exception {
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        JsonNode node = JsonUtils.safeToJsonNode(res.body());
        assertEquals(200, node.get("code").asInt(), res.body());
        return node.get("data");
    }

    @Test
    void addAllGet() throws Exception {
        // Both added usernames must appear in the list from /demo/all, together with testName, the
        // username /demo/get is expected to return.
        String name1 = call("/demo/add").get("username").asText();
        String name2 = call("/demo/add").get("username").asText();
        JsonNode all = call("/demo/all");
        assertTrue(all.findValuesAsText("username").containsAll(java.util.List.of(name1, name2, "testName")));
        assertEquals("testName", call("/demo/get").get("username").asText());
    }
}
