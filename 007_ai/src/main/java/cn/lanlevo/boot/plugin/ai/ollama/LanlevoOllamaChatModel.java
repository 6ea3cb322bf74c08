/*
 * Turns an AiConfig into a Spring AI OllamaChatModel. The URL becomes the OllamaApi base URL, and
 * the model name goes into the default options used by the built model.
 */
package cn.lanlevo.boot.plugin.ai.ollama;

import cn.lanlevo.boot.plugin.ai.config.AiConfig;

import org.springframework.ai.ollama.OllamaChatModel;
import org.springframework.ai.ollama.api.OllamaApi;
import org.springframework.ai.ollama.api.OllamaOptions;

public class LanlevoOllamaChatModel {

    private final AiConfig config;

    public LanlevoOllamaChatModel(AiConfig config) {
        this.config = config;
    }

    /**
     * Each call builds a new client. Config values are copied in at build time, so later changes
     * to the config do not reach a model that is already built.
     */
    public OllamaChatModel build() {
        OllamaOptions options = new OllamaOptions();
        options.setModel(config.getModel());
        OllamaApi ollamaApi = OllamaApi.builder().baseUrl(config.getUrl()).build();
        return OllamaChatModel
                .builder()
                .ollamaApi(ollamaApi)
                .defaultOptions(options)
                .build();
    }
}
