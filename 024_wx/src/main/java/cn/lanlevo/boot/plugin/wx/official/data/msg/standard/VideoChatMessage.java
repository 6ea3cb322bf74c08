/*
 * Holds a video chat message mapped to XML. It has the same ThumbMediaId and MediaId fields as the
 * short video message, but the constructor presets the inherited type to "video".
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class VideoChatMessage extends ChatMessage {

    @JacksonXmlProperty(localName = "ThumbMediaId")
    private String thumbMediaId;
    @JacksonXmlProperty(localName = "MediaId")
    private String mediaId;

    public VideoChatMessage() {
        setMsgType("video");
    }

    /**
     * Setter annotations mirror the field annotations, so Jackson binds each element through the
     * setter.
     */
    @JacksonXmlProperty(localName = "ThumbMediaId")
    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    @JacksonXmlProperty(localName = "MediaId")
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
