/*
 * Sends chat requests to an Ollama chat endpoint using the model, system prompt and base URL from
 * AiConfig. The string and Prompt overloads turn their input into a Message list and pass it to
 * the list overload. That overload builds a ChatData body, posts it as JSON to the base URL plus
 * "/chat" and parses the reply into ChatResponseData. Empty input or a request that cannot be
 * built returns null without any HTTP call.
 */
package cn.lanlevo.boot.plugin.ai.ollama;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.OKClient;
import cn.lanlevo.boot.common.util.Print;
import cn.lanlevo.boot.plugin.ai.config.AiConfig;
import cn.lanlevo.boot.plugin.ai.data.Message;
import cn.lanlevo.boot.plugin.ai.ollama.data.ChatData;
import cn.lanlevo.boot.plugin.ai.ollama.data.ChatResponseData;
import cn.lanlevo.boot.plugin.ai.ollama.util.MsgUtils;

import java.util.ArrayList;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.prompt.Prompt;

@Slf4j
public class OllamaServer {

    private final AiConfig config;

    public OllamaServer(AiConfig config) {
        this.config = config;
    }

    public ChatResponseData chat(ArrayList<Message> messages) {
        if (Checker.isEmpty(messages)) {
            return null;
        }
        // ChatData.of adds the configured prompt as a system message at the front of this same
        // list, so the caller's list is changed.
        ChatData data = ChatData.of(config.getModel(), config.getPrompt(), messages);
        if (Checker.isEmpty(data)) {
            return null;
        }
        // A base URL ending in "/api" gives ".../api/chat". No slash is trimmed, so a trailing
        // slash in the config yields a double slash.
        String url = String.format("%s/chat", config.getUrl());
        String body = JsonUtils.safeToJson(data);
        log.debug("Chat => {} => {}", url, body);
        Print.log("Chat => ", url, " => ", body);
        String res = OKClient.post(url, body);
        Print.log("Res => ", res);
        return JsonUtils.safeToObj(res, ChatResponseData.class);
    }

    public ChatResponseData chat(String message) {
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(Message.of("user", message));
        return chat(messages);
    }

    public String chat(Prompt prompt) {
        ArrayList<Message> msgs = MsgUtils.to(prompt);
        if (Checker.isEmpty(msgs)) {
            return null;
        }
        ChatResponseData resp = chat(msgs);
        if (Checker.isEmpty(resp)) {
            return null;
        }
        return resp.getResult();
    }
}
