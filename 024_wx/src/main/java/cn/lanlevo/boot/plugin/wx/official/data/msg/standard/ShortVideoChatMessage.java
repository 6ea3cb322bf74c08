/*
 * Holds a short video chat message mapped to XML. The constructor presets the inherited type to
 * "shortvideo", and the ThumbMediaId and MediaId elements fill the two fields through annotated
 * setters.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class ShortVideoChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "ThumbMediaId")
    private String thumbMediaId;
    @JacksonXmlProperty(localName = "MediaId")
    private String mediaId;

    /**
     * The type string "shortvideo" is what separates this class from the video message class,
     * whose fields are the same.
     */
    public ShortVideoChatMessage() {
        setMsgType("shortvideo");
    }

    @JacksonXmlProperty(localName = "ThumbMediaId")
    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    @JacksonXmlProperty(localName = "MediaId")
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
