/*
 * Holds SMS settings (app id, key pair, signature name, template) in a Lombok bean whose setters
 * return this for chaining, with OpenAPI schema descriptions.
 */
package cn.lanlevo.boot.plugin.sms.config;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * <p>短信配置</p>
 *
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "短信配置", description = "短信配置信息")
public class SmsConfig {
	@Schema(description = "APPID")
	private String appId;

	@Schema(description = "授权KEY")
	private String accessKey;

	/**
	 * Lombok also exposes this secret through a public getter.
	 */
	@Schema(description = "授权密钥")
	private String secretKey;

	@Schema(description = "签名")
	private String signName;

	@Schema(description = "模板")
	private String template;

}
