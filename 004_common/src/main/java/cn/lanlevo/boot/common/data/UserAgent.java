package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Generated;

/**
 * 描述：用户代理
 */
@Schema(name = "用户代理", description = "用户代理")
public class UserAgent extends Base {
    /**
     * 描述 应用ID
     */
    @Schema(description = "应用ID")
    private long appId;
    /**
     * 描述 应用版本
     */
    @Schema(description = "应用版本")
    private String appVer;
    /**
     * 描述 应用来源
     */
    @Schema(description = "应用来源")
    private String appSource;
    /**
     * 描述 应用语言
     */
    @Schema(description = "应用语言")
    private String appLang;
    /**
     * 描述 用户序列号
     */
    @Schema(description = "用户序列号")
    private String serial;
    /**
     * 描述 用户IP
     */
    @Schema(description = "用户IP")
    private String ip;
    /**
     * 描述 用户地址
     */
    @Schema(description = "用户地址")
    private String ipLocation;
    /**
     * 描述 设备品牌
     */
    @Schema(description = "设备品牌")
    private String deviceBrand;
    /**
     * 描述 设备型号
     */
    @Schema(description = "设备型号")
    private String deviceModel;
    /**
     * 描述 设备系统
     */
    @Schema(description = "设备系统")
    private String deviceSystem;
    /**
     * 描述 设备语言
     */
    @Schema(description = "设备语言")
    private String deviceLang;
    /**
     * 描述 设备时区
     */
    @Schema(description = "设备时区")
    private String deviceTimeZone;

    @Generated
    @SuppressWarnings("all")
    public long getAppId() {
        return this.appId;
    }

    @Generated
    @SuppressWarnings("all")
    public String getAppVer() {
        return this.appVer;
    }

    @Generated
    @SuppressWarnings("all")
    public String getAppSource() {
        return this.appSource;
    }

    @Generated
    @SuppressWarnings("all")
    public String getAppLang() {
        return this.appLang;
    }

    @Generated
    @SuppressWarnings("all")
    public String getSerial() {
        return this.serial;
    }

    @Generated
    @SuppressWarnings("all")
    public String getIp() {
        return this.ip;
    }

    @Generated
    @SuppressWarnings("all")
    public String getIpLocation() {
        return this.ipLocation;
    }

    @Generated
    @SuppressWarnings("all")
    public String getDeviceBrand() {
        return this.deviceBrand;
    }

    @Generated
    @SuppressWarnings("all")
    public String getDeviceModel() {
        return this.deviceModel;
    }

    @Generated
    @SuppressWarnings("all")
    public String getDeviceSystem() {
        return this.deviceSystem;
    }

    @Generated
    @SuppressWarnings("all")
    public String getDeviceLang() {
        return this.deviceLang;
    }

    @Generated
    @SuppressWarnings("all")
    public String getDeviceTimeZone() {
        return this.deviceTimeZone;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setAppId(final long appId) {
        this.appId = appId;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setAppVer(final String appVer) {
        this.appVer = appVer;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setAppSource(final String appSource) {
        this.appSource = appSource;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setAppLang(final String appLang) {
        this.appLang = appLang;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setSerial(final String serial) {
        this.serial = serial;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setIp(final String ip) {
        this.ip = ip;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setIpLocation(final String ipLocation) {
        this.ipLocation = ipLocation;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setDeviceBrand(final String deviceBrand) {
        this.deviceBrand = deviceBrand;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setDeviceSystem(final String deviceSystem) {
        this.deviceSystem = deviceSystem;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setDeviceLang(final String deviceLang) {
        this.deviceLang = deviceLang;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public UserAgent setDeviceTimeZone(final String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
        return this;
    }
}
