/*
 * Models a VIEW event with an EventKey and a MenuId, both kept as strings. The constructor presets
 * the event name, and Jackson writes the fields through the annotated setters.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.event;

import cn.lanlevo.boot.plugin.wx.official.data.msg.EventMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class ViewEventMessage extends EventMessage {

    /**
     * In the test this carries URL text rather than a menu key.
     */
    @JacksonXmlProperty(localName = "EventKey")
    private String eventKey;

    @JacksonXmlProperty(localName = "MenuId")
    private String menuId;

    public ViewEventMessage() {
        setEvent("VIEW");
    }

    @JacksonXmlProperty(localName = "EventKey")
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    @JacksonXmlProperty(localName = "MenuId")
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
