/*
 * Push event that adds an authorization code, its expiry time and a pre-auth code to the common
 * PushEvent fields, each bound to the XML element named in its annotation.
 */
package cn.lanlevo.boot.plugin.wx.tpp.data.push;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthorizedPushEvent extends PushEvent {
    @JacksonXmlProperty(localName = "AuthorizationCode")
    private String authorizationCode;
    @JacksonXmlProperty(localName = "AuthorizationCodeExpiredTime")
    private Long authorizationCodeExpiredTime;
    @JacksonXmlProperty(localName = "PreAuthCode")
    private String preAuthCode;
}
