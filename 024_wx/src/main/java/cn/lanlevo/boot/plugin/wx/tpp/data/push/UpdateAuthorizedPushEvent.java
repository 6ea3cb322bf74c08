/*
 * Push event with the same three authorization fields as AuthorizedPushEvent, bound to the same
 * XML elements; PushEventUtils builds it for InfoType updateauthorized.
 */
package cn.lanlevo.boot.plugin.wx.tpp.data.push;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateAuthorizedPushEvent extends PushEvent {
    @JacksonXmlProperty(localName = "AuthorizationCode")
    private String authorizationCode;
    @JacksonXmlProperty(localName = "AuthorizationCodeExpiredTime")
    private Long authorizationCodeExpiredTime;
    @JacksonXmlProperty(localName = "PreAuthCode")
    private String preAuthCode;
}
