/*
 * Starts an OllamaStub on a free port and checks OllamaServer's text, history and Prompt chat
 * calls, plus the Spring AI chat model wrapper, against it. The assertions show the stub answering
 * with the reversed last user text and the length of the system prompt it received.
 */
package cn.lanlevo.boot.plugin.ai;

import cn.lanlevo.boot.plugin.ai.config.AiConfig;
import cn.lanlevo.boot.plugin.ai.data.Message;
import cn.lanlevo.boot.plugin.ai.ollama.LanlevoOllamaChatModel;
import cn.lanlevo.boot.plugin.ai.ollama.OllamaServer;
import cn.lanlevo.boot.plugin.ai.ollama.data.ChatResponseData;
import cn.lanlevo.boot.stubs.OllamaStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.ai.chat.messages.SystemMessage;
import org.springframework.ai.chat.messages.UserMessage;
import org.springframework.ai.chat.prompt.Prompt;

import static org.junit.jupiter.api.Assertions.*;

class OllamaTest {
    static OllamaStub stub;
    static AiConfig config;

    @BeforeAll
    static void start() throws Exception {
        stub = new OllamaStub();
        stub.start(0);
        config = new AiConfig();
        config.setModel("qwen-test");
        config.setPrompt("Be brief");
        // OllamaServer is given a URL that includes /api.
        config.setUrl("http://127.0.0.1:" + stub.port() + "/api");
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    @Test
    void ollamaServerChats() {
        OllamaServer server = new OllamaServer(config);
        ChatResponseData res = server.chat("hello");
        // Be brief is 8 characters, hence the suffix.
        assertEquals("olleh (system prompt: 8 chars)", res.getResult());
        assertEquals("qwen-test", res.getModel());
        assertTrue(res.isDone());
        assertEquals("stop", res.getDoneReason());
        // The last recorded request must open with a system message and send stream as false;
        // asBoolean(true) makes a missing stream field fail.
        var sent = stub.requests.getLast();
        assertEquals("system", sent.path("messages").get(0).path("role").asText());
        assertFalse(sent.path("stream").asBoolean(true));

        ArrayList<Message> history = new ArrayList<>(List.of(Message.of("user", "first"), Message.of("assistant", "ok"), Message.of("user", "abc")));
        // The reply answers abc, the last user message in the history.
        assertEquals("cba (system prompt: 8 chars)", server.chat(history).getResult());
        // An empty history, like an empty Prompt below, gives null.
        assertNull(server.chat(new ArrayList<Message>()));

        Prompt prompt = new Prompt(List.of(new SystemMessage("Answer in English"), new UserMessage("spring")));
        // 25 equals the 8 configured characters plus the 17 of the Prompt's own system message.
        assertEquals("gnirps (system prompt: 25 chars)", server.chat(prompt));
        assertNull(server.chat(new Prompt(List.of())));
    }

    @Test
    void springAiChatModel() {
        // Spring AI's OllamaApi takes the server root and adds /api/chat itself
        AiConfig root = new AiConfig();
        root.setModel("qwen-test");
        root.setUrl("http://127.0.0.1:" + stub.port());
        String reply = new LanlevoOllamaChatModel(root).build().call("model call");
        // No prompt is configured here, so the stub counts 0 system characters.
        assertEquals("llac ledom (system prompt: 0 chars)", reply);
        assertEquals("qwen-test", stub.requests.getLast().path("model").asText());
    }
}
