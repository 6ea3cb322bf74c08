/*
 * Adds the MsgId element to the shared header for ordinary messages, which are not events.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 普通消息
 */
@Getter
@Setter
public abstract class ChatMessage extends AbsMessage {
    @JacksonXmlProperty(localName = "MsgId")
    private Long msgId;
}
