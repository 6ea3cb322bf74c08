/*
 * Holds SMTP settings for sending mail locally, with schema text for API docs, and reports itself
 * empty when no SMTP host is set.
 */
package cn.lanlevo.boot.plugin.mail.local.config;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * With chain set, each generated setter returns this, so settings can be set in one chained call.
 */
@Accessors(chain = true)
@Schema(name = "本地邮件配置", description = "本地邮件配置信息")
public class LocalMailConfig implements EmptyInterface{

    @Getter @Setter
    @Schema(description = "SMTP主机")
    private String smtpHost;

    @Getter @Setter
    @Schema(description = "SMTP端口", defaultValue = "587")
    private String smtpPort = "587";

    @Getter @Setter
    @Schema(description = "SMTP账号")
    private String username;

    @Getter @Setter
    @Schema(description = "SMTP密码")
    private String password;

    @Getter @Setter
    @Schema(description = "是否启用SSL", defaultValue = "true")
    private boolean enableSSL = true;

    @Getter @Setter
    @Schema(description = "SMTP协议", defaultValue = "smtps")
    private String smtpProtocol = "smtps";

    @Override
    public boolean isEmpty() {
        // Only smtpHost is checked, so a config holding just the defaults for port, SSL and
        // protocol still counts as empty.
        return Checker.isEmpty(smtpHost);
    }
}
