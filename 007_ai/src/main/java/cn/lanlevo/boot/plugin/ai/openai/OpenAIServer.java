/*
 * Stores an AiConfig given at construction and declares no other members.
 */
package cn.lanlevo.boot.plugin.ai.openai;

import cn.lanlevo.boot.plugin.ai.config.AiConfig;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class OpenAIServer {

    private final AiConfig config;

    public OpenAIServer(AiConfig config) {
        this.config = config;
    }

}
