package cn.lanlevo.boot.plugin.sms.tencent.config;

import cn.lanlevo.boot.plugin.sms.config.SmsConfig;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 腾讯短信配置
 */
@Setter
@Getter
@Accessors(chain = true)
@Schema(name = "腾讯短信配置", description = "腾讯短信配置信息")
public class TencentSmsConfig extends SmsConfig {

    /**
     * 短信应用ID
     */
    private String sdkAppId;

    /**
     * 区域
     */
    private String region;

}
