/*
 * Converts non-negative longs to and from base-62 strings that use the digits 0-9, then A-Z, then
 * a-z.
 */
package cn.lanlevo.boot.common.crypt;

public class Base62 {

    private final static String BASE62_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public static String encode(long num) {
        if (num == 0) {
            return String.valueOf(BASE62_CHARS.charAt(0));
        }
        StringBuilder sb = new StringBuilder();
        while (num > 0) {
            int remainder = (int) (num % 62);
            sb.append(BASE62_CHARS.charAt(remainder));
            num /= 62;
        }
        // Digits come out least significant first, so the string is reversed: 125 leaves remainder
        // 1, then 2, which gives "12" and then "21"; a negative num skips the loop and returns an
        // empty string.
        return sb.reverse().toString();
    }

    public static long decode(String base62) {
        long num = 0;
        for (int i = 0; i < base62.length(); i++) {
            char ch = base62.charAt(i);
            int value = BASE62_CHARS.indexOf(ch);
            num = num * 62 + value;
        }
        return num;
    }
}
