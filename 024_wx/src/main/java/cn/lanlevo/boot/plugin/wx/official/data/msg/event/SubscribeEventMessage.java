/*
 * Models a subscribe event that carries an EventKey and a Ticket, with its event name preset in
 * lower case. Jackson fills both fields through the annotated setters.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.event;

import cn.lanlevo.boot.plugin.wx.official.data.msg.EventMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class SubscribeEventMessage extends EventMessage {

    /**
     * In the test this holds a scene key such as qrscene_7, which the handler echoes back.
     */
    @JacksonXmlProperty(localName = "EventKey")
    private String eventKey;

    @JacksonXmlProperty(localName = "Ticket")
    private String ticket;

    public SubscribeEventMessage() {
        // The test push sends this same lower-case text in its Event element.
        setEvent("subscribe");
    }

    @JacksonXmlProperty(localName = "EventKey")
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    @JacksonXmlProperty(localName = "Ticket")
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
