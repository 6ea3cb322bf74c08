/*
 * Models a CLICK event that carries only an EventKey. Outside code can only read it, apart from
 * the setter that Jackson uses.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.event;

import cn.lanlevo.boot.plugin.wx.official.data.msg.EventMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class ClickEventMessage extends EventMessage {

    @JacksonXmlProperty(localName = "EventKey")
    private String eventKey;

    public ClickEventMessage() {
        // This runs after the EventMessage constructor, so a new instance has Event CLICK and
        // MsgType event.
        setEvent("CLICK");
    }

    /**
     * The class has no Lombok setter, so Jackson fills EventKey through this annotated method.
     */
    @JacksonXmlProperty(localName = "EventKey")
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }
}
