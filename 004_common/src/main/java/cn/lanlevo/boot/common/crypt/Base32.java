/*
 * Wraps one shared commons-codec Base32 codec; the String overloads go through UTF-8 in both
 * directions, so decode(encode(s)) returns s.
 */
package cn.lanlevo.boot.common.crypt;

import cn.lanlevo.boot.common.constant.Charsets;

/**
 * Base32
 */
public class Base32 {

    private static final org.apache.commons.codec.binary.Base32 BASE_32 = new org.apache.commons.codec.binary.Base32();

    public static byte[] encode(byte[] bytes){
        return BASE_32.encode(bytes);
    }

    public static String encode(String str){
        return BASE_32.encodeAsString(str.getBytes(Charsets.UTF_8));
    }

    public static byte[] decode(byte[] bytes){
        return BASE_32.decode(bytes);
    }

    public static String decode(String str){
        return new String(BASE_32.decode(str),Charsets.UTF_8);
    }
}
