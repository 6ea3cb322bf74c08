/*
 * Hex conversion through HexFormat that passes null through. parseHex throws
 * IllegalArgumentException for odd length or non-hex characters.
 */
package cn.lanlevo.boot.common.util;

import java.util.HexFormat;

/**
 * 字节工具
 */
public final class ByteUtils {

    /**
     * 小写十六进制
     */
    public static String toHex(byte[] bytes) {
        return bytes == null ? null : HexFormat.of().formatHex(bytes);
    }

    public static byte[] hexToBits(String hex) {
        return hex == null ? null : HexFormat.of().parseHex(hex);
    }
}
