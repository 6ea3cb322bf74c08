/*
 * Holds the settings for reaching an object storage service (base URL, bucket, endpoint and key
 * pair) as a mutable bean whose Lombok setters return the instance, so calls can be chained.
 */
package cn.lanlevo.boot.plugin.oss.config;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "OSS配置", description = "OSS配置信息")
public class OssConfig {
    @Schema(description = "OSS基础连接地址", example = "https://oss.example/")
    private String baseUrl;
    /**
     * Starts as "upload", so a config built without calling setBucket still names a bucket.
     */
    @Schema(description = "OSS存储桶", defaultValue = "upload")
    private String bucket = "upload";
    @Schema(description = "OSS地址终端", example = "https://oss.example/")
    private String endpoint;
    @Schema(description = "OSS授权KEY")
    private String accessKey;
    @Schema(description = "OSS授权密钥")
    private String secretKey ;
}
