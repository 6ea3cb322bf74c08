package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 描述：用户代理
 */
@Getter
@Setter
@Accessors(chain = true)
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
}
