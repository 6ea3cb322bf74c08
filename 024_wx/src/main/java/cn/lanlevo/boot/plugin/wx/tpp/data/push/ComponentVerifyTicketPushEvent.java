/*
 * Push event adding the ComponentVerifyTicket element's value; PushEventUtils builds it for
 * InfoType component_verify_ticket.
 */
package cn.lanlevo.boot.plugin.wx.tpp.data.push;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ComponentVerifyTicketPushEvent extends PushEvent {
    @JacksonXmlProperty(localName = "ComponentVerifyTicket")
    private String componentVerifyTicket;
}
