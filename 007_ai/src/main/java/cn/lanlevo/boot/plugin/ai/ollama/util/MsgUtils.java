/*
 * Converts a Spring AI Prompt into the plugin's own Message list so it can be sent through
 * OllamaServer.
 */
package cn.lanlevo.boot.plugin.ai.ollama.util;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ai.data.Message;

import java.util.ArrayList;
import java.util.List;

import org.springframework.ai.chat.prompt.Prompt;

public class MsgUtils {

    public static ArrayList<Message> to(Prompt prompt) {
        // Returns null for a missing prompt or one with no instructions, and OllamaServer treats
        // that as nothing to send.
        if (Checker.isEmpty(prompt)) {
            return null;
        }
        List<org.springframework.ai.chat.messages.Message> instructions = prompt.getInstructions();
        if (Checker.isEmpty(instructions)) {
            return null;
        }
        ArrayList<Message> list = new ArrayList<>();
        for (org.springframework.ai.chat.messages.Message msg : instructions) {
            Message m = new Message();
            // The role comes from the message type's value and the content from its text. The
            // order of the instructions is kept.
            m.setRole(msg.getMessageType().getValue());
            m.setContent(msg.getText());
            list.add(m);
        }
        return list;
    }
}
