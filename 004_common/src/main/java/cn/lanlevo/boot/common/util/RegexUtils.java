/*
 * Regex checks that return false for null input. The URL and IPv4 patterns are precompiled, while
 * match compiles the given regex on every call.
 */
package cn.lanlevo.boot.common.util;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public final class RegexUtils {

    private static final Pattern URL = Pattern.compile("^https?://[^\\s/?#]+([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }

    public static boolean isIPv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * input 是否整体匹配 regex
     */
    public static boolean match(String regex, String input) {
        return regex != null && input != null && Pattern.matches(regex, input);
    }
}
