/*
 * Starts WebApp with connect settings for an AES key, a URI exempt from encryption, simple
 * results, one credential origin, header checks with exempt URIs, and server.debug. It checks that
 * a "D"-prefixed hex-encrypted body is decrypted, and that answers carry encrypt and an MD5 sign
 * instead of data and message. It also checks the credentials header for the listed origin and how
 * the header check and debug mode interact.
 */
package cn.lanlevo.boot.webtest;

import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.util.JsonUtils;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import static cn.lanlevo.boot.webtest.WebApp.post;
import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = WebApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "lanlevo.web.connect.aes-key=" + WebSecretTest.KEY,
        "lanlevo.web.connect.no-secret-uris=/front/rule/none",
        "lanlevo.web.connect.simple-result=true",
        "lanlevo.web.connect.credential-origins=http://app.test",
        "lanlevo.web.connect.check-header=true",
        "lanlevo.web.connect.no-check-header-uris=/front/rule/none,/front/rule/echo,/front/rule/plain",
        "server.debug=true"})
class WebSecretTest {
    // The server is given the same key through the properties, so the test can encrypt requests
    // and decrypt answers with it.
    static final String KEY = "0123456789abcdef0123456789abcdef";

    @LocalServerPort
    int port;

    @Test
    void encryptedRequestAndResponse() throws Exception {
        // The leading "D" marks the body as encrypted; the rest is the AES hex of the JSON.
        String body = "D" + AESUtils.encrypt2Hex("{\"msg\":\"hi\"}", KEY);
        JsonNode res = JsonUtils.safeToJsonNode(post(port, "/front/rule/echo", body));
        assertTrue(res.get("data").isNull());
        assertTrue(res.get("message").isNull(), "simple result drops the message");
        String encrypt = res.get("encrypt").asText();
        assertEquals("{\"msg\":\"hi\"}", AESUtils.hex2Decrypt(encrypt, KEY));
        // sign is the MD5 of the key, the encrypt text and the code joined by '#', as in
        // KEY#<encrypt>#200.
        assertEquals(Digest.MD5(KEY + "#" + encrypt + "#200"), res.get("sign").asText());

        // a body without the secret prefix is taken as plain JSON
        assertEquals("{\"msg\":\"plain\"}", AESUtils.hex2Decrypt(JsonUtils.safeToJsonNode(post(port, "/front/rule/echo", "{\"msg\":\"plain\"}")).get("encrypt").asText(), KEY));
        // no-secret uri and a mapping without response encryption answer in the clear
        assertEquals("none", JsonUtils.safeToJsonNode(post(port, "/front/rule/none", "{}")).get("data").asText());
        assertEquals("plain", JsonUtils.safeToJsonNode(post(port, "/front/rule/plain", "{}")).get("data").asText());
    }

    @Test
    void credentialsForListedOrigins() throws Exception {
        var options = WebApp.send(port, "OPTIONS", "/front/rule/none", null, "Origin", "http://app.test");
        assertEquals("true", options.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
    }

    @Test
    void checkHeaderAndDebug() throws Exception {
        // reject is not exempt from the header check. Without the did, finger, language and aid
        // headers, the request is stopped with 422.
        assertEquals(422, JsonUtils.safeToJsonNode(post(port, "/front/rule/reject", "{}")).get("code").asInt());
        // server.debug skips the access checks: REJECT answers
        JsonNode res = JsonUtils.safeToJsonNode(post(port, "/front/rule/reject", "{}", "did", "d1", "finger", "f1", "language", "zh", "aid", "3"));
        assertEquals(200, res.get("code").asInt());
        // The answer is still encrypted with the same key and decrypts to x.
        assertEquals("x", AESUtils.hex2Decrypt(res.get("encrypt").asText(), KEY));
    }
}
