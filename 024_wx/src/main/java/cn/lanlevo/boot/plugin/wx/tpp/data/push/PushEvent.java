/*
 * Common fields of push events read from XML whose root element is named xml: AppId, CreateTime,
 * InfoType and AuthorizerAppid. PushEventUtils reads InfoType first to choose which subclass the
 * same XML is parsed into.
 */
package cn.lanlevo.boot.plugin.wx.tpp.data.push;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JacksonXmlRootElement(localName = "xml")
public class PushEvent extends Base {
    @JacksonXmlProperty(localName = "AppId")
    private String appId;
    @JacksonXmlProperty(localName = "CreateTime")
    private Long createTime;
    @JacksonXmlProperty(localName = "InfoType")
    private String infoType;
    @JacksonXmlProperty(localName = "AuthorizerAppid")
    private String authorizerAppid;
}
