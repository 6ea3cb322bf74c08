/*
 * Base for event pushes. It adds the Event element and presets the message type.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 事件推送
 */
@Getter
@Setter
public abstract class EventMessage extends AbsMessage {
    @JacksonXmlProperty(localName = "Event")
    private String event;

    public EventMessage() {
        // Jackson runs the constructor before it fills any field, so a MsgType in the incoming XML
        // replaces this value.
        setMsgType("event");
    }
}
