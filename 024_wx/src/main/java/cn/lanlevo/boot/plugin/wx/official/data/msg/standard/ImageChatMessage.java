/*
 * Holds an image chat message mapped to XML. The constructor presets the inherited message type to
 * "image", and the PicUrl and MediaId elements fill the two fields through annotated setters.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class ImageChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "PicUrl")
    private String picUrl;
    @JacksonXmlProperty(localName = "MediaId")
    private String mediaId;

    public ImageChatMessage() {
        setMsgType("image");
    }

    /**
     * The setter carries the same element name as the field, so Jackson binds PicUrl through the
     * setter.
     */
    @JacksonXmlProperty(localName = "PicUrl")
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @JacksonXmlProperty(localName = "MediaId")
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
