/*
 * URL helpers that pass null through unchanged: form-style encoding with UTF-8, decoding with a
 * given charset, and joining path fragments into one normalized absolute path.
 */
package cn.lanlevo.boot.common.crypt;

import cn.lanlevo.boot.common.constant.Charsets;
import cn.lanlevo.boot.common.util.Checker;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * URL 编码
 */
public final class UrlCoder {

    public static String encode(String str) {
        // Form encoding turns a space into "+" and "&" into "%26", so "a b&c" becomes "a+b%26c".
        return str == null ? null : URLEncoder.encode(str, Charsets.UTF_8);
    }

    public static String decode(String str, Charset charset) {
        return str == null ? null : URLDecoder.decode(str, charset);
    }

    /**
     * 合并路径: 以 "/" 开头, 各段之间只有一个 "/", 结尾没有 "/", 例如 ("", "demo", "all") -> "/demo/all"
     */
    public static String mergePathWithoutProto(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (Checker.isEmpty(part)) {
                    continue;
                }
                // Splitting on "/" drops leading, trailing and doubled slashes, so ("/", "admin/",
                // "/demo/") gives "/admin/demo".
                for (String seg : part.split("/")) {
                    if (Checker.isNotEmpty(seg)) {
                        sb.append('/').append(seg);
                    }
                }
            }
        }
        // When there are no non-empty segments, for example when all parts are null or "/", the
        // root "/" is returned.
        return sb.isEmpty() ? "/" : sb.toString();
    }
}
