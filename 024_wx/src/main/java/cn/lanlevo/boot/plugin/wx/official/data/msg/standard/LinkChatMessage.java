/*
 * Holds a link chat message mapped to XML. The constructor presets the inherited message type to
 * "link", and the Title, Description and Url elements reach the fields through matching annotated
 * setters. Lombok getters read the fields back.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class LinkChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "Title")
    private String title;
    @JacksonXmlProperty(localName = "Description")
    private String description;
    @JacksonXmlProperty(localName = "Url")
    private String url;

    /**
     * Runs before any XML binding, so every new instance starts with type "link".
     */
    public LinkChatMessage() {
        setMsgType("link");
    }

    @JacksonXmlProperty(localName = "Title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JacksonXmlProperty(localName = "Description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JacksonXmlProperty(localName = "Url")
    public void setUrl(String url) {
        this.url = url;
    }
}
