/*
 * Holds a static helper that looks up the provider's language code for a caller's code.
 */
package cn.lanlevo.boot.plugin.translate.util;

import cn.lanlevo.boot.common.util.Checker;

import java.util.Map;

/**
 * 翻译工具
 */
public class TranslateUtils {

    /**
     * 调用方的语言代码对应的服务商语言代码, 没有映射时为 null
     */
    public static String languageConvert(Map<String, String> mappings, String toLanguage) {
        // An empty map or code returns null, the same result as a code with no mapping.
        if (Checker.hasEmpty(mappings, toLanguage)) {
            return null;
        }
        return mappings.get(toLanguage);
    }
}
