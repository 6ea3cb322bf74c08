/*
 * Holds a translation provider's key pair and a map from the caller's language codes to the
 * provider's codes, with setters that return the config for chaining.
 */
package cn.lanlevo.boot.plugin.translate.config;

import cn.lanlevo.boot.common.data.Base;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 翻译配置: 密钥和语言代码映射 (调用方的语言代码 -> 服务商的语言代码)
 */
@Getter
@Setter
@Accessors(chain = true)
public class TranslateConfig extends Base {
    private String accessKey;
    private String secretKey;
    /**
     * Starts empty instead of null so a config without mappings still has a map to look up.
     */
    private Map<String, String> languageMappings = new HashMap<>();
}
