/*
 * Holds a location chat message mapped to XML. The constructor presets the inherited type to
 * "location", and the Location_X, Location_Y, Scale and Label elements fill the fields through
 * annotated setters.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.standard;

import cn.lanlevo.boot.plugin.wx.official.data.msg.ChatMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class LocationChatMessage extends ChatMessage {

    /**
     * Coordinates and scale are boxed Double, so an element absent from the XML leaves null rather
     * than zero.
     */
    @JacksonXmlProperty(localName = "Location_X")
    private Double locationX;
    @JacksonXmlProperty(localName = "Location_Y")
    private Double locationY;
    @JacksonXmlProperty(localName = "Scale")
    private Double scale;
    @JacksonXmlProperty(localName = "Label")
    private String label;

    public LocationChatMessage() {
        setMsgType("location");
    }

    /**
     * The element name keeps the underscore form Location_X, unlike the camel-case field name, so
     * the annotation is needed for binding.
     */
    @JacksonXmlProperty(localName = "Location_X")
    public void setLocationX(Double locationX) {
        this.locationX = locationX;
    }

    @JacksonXmlProperty(localName = "Location_Y")
    public void setLocationY(Double locationY) {
        this.locationY = locationY;
    }

    @JacksonXmlProperty(localName = "Scale")
    public void setScale(Double scale) {
        this.scale = scale;
    }

    @JacksonXmlProperty(localName = "Label")
    public void setLabel(String label) {
        this.label = label;
    }
}
