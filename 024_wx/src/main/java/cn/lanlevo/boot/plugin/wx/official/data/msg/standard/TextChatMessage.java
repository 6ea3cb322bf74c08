/*
 * Holds a text chat message mapped to XML. The constructor presets the inherited type to "text",
 * and the Content element is bound into content through its annotated setter.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class TextChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "Content")
    private String content;

    public TextChatMessage() {
        setMsgType("text");
    }

    @JacksonXmlProperty(localName = "Content")
    public void setContent(String content) {
        this.content = content;
    }
}
