/*
 * Runs TranslateDeeplService against a DeeplStub that accepts key-1, with mappings for de and
 * zh-CN, and checks both translations and every case where the input comes back unchanged.
 */
package cn.lanlevo.boot.plugin.translate;

import cn.lanlevo.boot.plugin.translate.config.TranslateConfig;
import cn.lanlevo.boot.plugin.translate.deepl.TranslateDeeplService;
import cn.lanlevo.boot.stubs.DeeplStub;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TranslateDeeplServiceTest {

    @Test
    void translatesThroughTheMappings() throws Exception {
        DeeplStub stub = new DeeplStub("key-1");
        stub.start(0);
        System.setProperty("lanlevo.deepl.url", "http://127.0.0.1:" + stub.port());
        try {
            TranslateConfig config = new TranslateConfig().setAccessKey("key-1").setSecretKey("s").setLanguageMappings(Map.of("de", "DE", "zh-CN", "ZH"));
            TranslateDeeplService service = new TranslateDeeplService(config);
            // The stub prefixes the provider code, so de maps to DE and hello becomes [DE] hello.
            assertEquals("[DE] hello", service.translate("hello", "de"));
            assertEquals("[ZH] good", service.translate("good", "zh-CN"));
            // An unmapped code, an empty code and, below, a wrong key all return the input text
            // unchanged.
            assertEquals("hello", service.translate("hello", "fr"));
            assertEquals("hello", service.translate("hello", ""));
            config.setAccessKey("wrong");
            assertEquals("hello", service.translate("hello", "de"));
        } finally {
            stub.stop();
        }
    }
}
