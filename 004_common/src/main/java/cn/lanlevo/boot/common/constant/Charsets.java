/*
 * Holds the shared UTF-8 charset constant that helpers such as UrlCoder use.
 */
package cn.lanlevo.boot.common.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符集
 */
public final class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
