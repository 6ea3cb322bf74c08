/*
 * A hand-written standard Base64 codec over CODES with '=' padding. encode turns each group of
 * three bytes into four characters; decode reverses this four characters at a time and sizes its
 * output from the padding.
 */
package cn.lanlevo.boot.common.crypt;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;

/**
 * BASE64加密工具类
 */
public class Base64 {

    /**
     * '=' sits at index 64, so decode can spot padding by checking whether an index is below 64.
     */
    private static final String CODES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    public static String encode(String s) {
        byte[] in = Convert.toByte(s);
        return encode(in);
    }

    public static String encode(byte[] in) {
        if (Checker.isEmpty(in)) {
            return null;
        }
        StringBuilder out = new StringBuilder(in.length * 4 / 3);
        int b;
        for (int i = 0; i < in.length; i += 3) {
            // For "Man" (77, 97, 110), the four 6-bit groups are 19, 22, 5 and 46, which gives
            // "TWFu".
            b = (in[i] & 0xFC) >> 2;
            out.append(CODES.charAt(b));
            b = (in[i] & 0x03) << 4;
            if (i + 1 < in.length) {
                b |= (in[i + 1] & 0xF0) >> 4;
                out.append(CODES.charAt(b));
                b = (in[i + 1] & 0x0F) << 2;
                if (i + 2 < in.length) {
                    b |= (in[i + 2] & 0xC0) >> 6;
                    out.append(CODES.charAt(b));
                    b = in[i + 2] & 0x3F;
                    out.append(CODES.charAt(b));
                } else {
                    out.append(CODES.charAt(b));
                    out.append('=');
                }
            } else {
                // One trailing byte gives two characters plus "=="; two trailing bytes give three
                // characters plus "=".
                out.append(CODES.charAt(b));
                out.append("==");
            }
        }
        return out.toString();
    }

    public static String decodeToStr(String s) {
        return Convert.toStr(decode(s));
    }

    public static byte[] decode(String s) {
        // Input whose length is not a multiple of 4 is rejected.
        if (s.length() % 4 != 0) {
            throw new IllegalArgumentException("Invalid base64 input");
        }
        // Every 4 characters hold 3 bytes, less one for each character from the first '=' onward:
        // "TWE=" gives 3 - (4 - 3) = 2 bytes.
        byte[] decoded = new byte[(s.length() * 3 / 4) - (s.indexOf('=') > 0 ? (s.length() - s.indexOf('=')) : 0)];
        char[] inChars = s.toCharArray();
        int j = 0;
        int[] b = new int[4];
        for (int i = 0; i < inChars.length; i += 4) {
            b[0] = CODES.indexOf(inChars[i]);
            b[1] = CODES.indexOf(inChars[i + 1]);
            b[2] = CODES.indexOf(inChars[i + 2]);
            b[3] = CODES.indexOf(inChars[i + 3]);
            decoded[j++] = (byte) ((b[0] << 2) | (b[1] >> 4));
            if (b[2] < 64) {
                // The byte cast keeps only the low 8 bits, which drops the bits of b[1] already
                // used in the previous byte.
                decoded[j++] = (byte) ((b[1] << 4) | (b[2] >> 2));
                if (b[3] < 64) {
                    decoded[j++] = (byte) ((b[2] << 6) | b[3]);
                }
            }
        }

        return decoded;
    }
}
