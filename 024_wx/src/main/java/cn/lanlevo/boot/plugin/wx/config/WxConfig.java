/*
 * Holds one WeChat app's name, account, id, secret and token; setters chain by returning the
 * instance, and the services read the id and secret for token and session requests.
 */
package cn.lanlevo.boot.plugin.wx.config;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 微信配置信息
 */
@Schema(name = "微信配置", description = "微信配置信息")
@Getter
@Setter
@Accessors(chain = true)
public class WxConfig {

    @Schema(description = "名字")
    private String appName;

    @Schema(description = "账号")
    private String appAccount;

    @Schema(description = "授权KEY")
    private String appId;

    @Schema(description = "授权密钥")
    private String appSecret;

    @Schema(description = "授权令牌")
    private String appToken;
}
