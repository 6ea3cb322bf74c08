/*
 * Models a LOCATION event with latitude, longitude and precision. All three are Double, so a value
 * missing from the XML stays null. The constructor presets the event name, and Jackson writes each
 * value through its annotated setter.
 */
package cn.lanlevo.boot.plugin.wx.official.data.msg.event;

import cn.lanlevo.boot.plugin.wx.official.data.msg.EventMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Getter;

@Getter
public class LocationEventMessage extends EventMessage {

    @JacksonXmlProperty(localName = "Latitude")
    private Double latitude;

    @JacksonXmlProperty(localName = "Longitude")
    private Double longitude;

    @JacksonXmlProperty(localName = "Precision")
    private Double precision;

    public LocationEventMessage() {
        setEvent("LOCATION");
    }

    /**
     * Each setter carries the same element name as its field, so Jackson treats the pair as one
     * property.
     */
    @JacksonXmlProperty(localName = "Latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JacksonXmlProperty(localName = "Longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JacksonXmlProperty(localName = "Precision")
    public void setPrecision(Double precision) {
        this.precision = precision;
    }
}
