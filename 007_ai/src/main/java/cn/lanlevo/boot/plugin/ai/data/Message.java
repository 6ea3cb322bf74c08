/*
 * Chat message carrying a role and its content; of builds one with both set in a single call.
 */
package cn.lanlevo.boot.plugin.ai.data;

import cn.lanlevo.boot.common.data.Base;

import lombok.Getter;
import lombok.Setter;

/**
 * 对话消息: role (system、user、assistant) 和 content
 */
@Getter
@Setter
public class Message extends Base {
    private String role;
    private String content;

    public static Message of(String role, String content) {
        Message message = new Message();
        message.setRole(role);
        message.setContent(content);
        return message;
    }
}
