/*
 * Request body for the chat endpoint, holding the model, the message list and the stream flag. The
 * of factories return null when the model or the messages are missing.
 */
package cn.lanlevo.boot.plugin.ai.ollama.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ai.data.Message;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ChatData extends Base {

    private String model;
    private List<Message> messages;
    private boolean stream;

    /**
     * Defaults to non-streaming, so the request asks for a single reply rather than a stream.
     */
    public ChatData() {
        this.stream = false;
    }

    public static ChatData of(String model, String prompt, List<Message> messages, boolean stream) {
        if (Checker.hasEmpty(model, messages)) {
            return null;
        }
        if (Checker.isNotEmpty(prompt)) {
            // This changes the list that was passed in, so that list must be modifiable. For
            // example, [user:hi] with prompt P becomes [system:P, user:hi].
            messages.addFirst(Message.of("system", prompt));
        }
        ChatData data = new ChatData();
        data.setModel(model);
        data.setMessages(messages);
        data.setStream(stream);
        return data;
    }

    public static ChatData of(String model, String prompt, List<Message> messages) {
        return of(model, prompt, messages, false);
    }

    public static ChatData of(String model, List<Message> messages) {
        return of(model, null, messages);
    }
}
