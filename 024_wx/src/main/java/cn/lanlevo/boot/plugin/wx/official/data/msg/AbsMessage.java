/*
 * Declares the header fields that the message subclasses inherit. Jackson binds each field to its
 * named element under an xml root element.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * 公众号推送消息的公共部分
 */
@Getter
@Setter
@JacksonXmlRootElement(localName = "xml")
public abstract class AbsMessage extends Base {
    @JacksonXmlProperty(localName = "ToUserName")
    private String toUserName;
    @JacksonXmlProperty(localName = "FromUserName")
    private String fromUserName;
    /**
     * A wrapper Long, so a message without CreateTime leaves this null rather than zero.
     */
    @JacksonXmlProperty(localName = "CreateTime")
    private Long createTime;
    @JacksonXmlProperty(localName = "MsgType")
    private String msgType;
}
