/*
 * Holds a voice chat message mapped to XML. The constructor presets the inherited type to "voice",
 * and the Format and MediaId elements fill the two fields through annotated setters. Lombok
 * getters read the fields back.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class VoiceChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "Format")
    private String format;
    @JacksonXmlProperty(localName = "MediaId")
    private String mediaId;

    public VoiceChatMessage() {
        setMsgType("voice");
    }

    @JacksonXmlProperty(localName = "Format")
    public void setFormat(String format) {
        this.format = format;
    }

    @JacksonXmlProperty(localName = "MediaId")
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
