/*
 * Provides hashing, HMAC and RSA signature helpers that return hex, Base64 or raw bytes. The
 * public SHA and HMAC methods only pick a JCA algorithm name and pass it to the private sha and
 * hmacSha helpers. The MD5 and signature methods each build their own JCA instance per call.
 * Failures from the JCA, such as an unknown algorithm or an unusable key, are rethrown as
 * SysCode.DIGEST_ERROR.
 */
package cn.lanlevo.boot.common.crypt;

import cn.lanlevo.boot.common.constant.Charsets;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.ByteUtils;
import cn.lanlevo.boot.common.util.Checker;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基础加密工具类
 */
public class Digest {

    /**
     * The salt goes after the id in ID2SALT but before the data in SaltMD5.
     */
    private static final String DIGEST_SALT = "<DIGEST_SALT>";

    public static String ID2SALT(long id) {
        String md5 = MD5(String.format("%s_%s", id, DIGEST_SALT));
        // Keeps characters 4 through 19 of the MD5 hex string, so the same id always maps to the
        // same 16-character value.
        return md5.substring(4, 20);
    }

    public static String MD5(String code) {
        return MD5(code.getBytes(Charsets.UTF_8));
    }

    public static String MD5(byte[] bytes) {
        // Input that Checker.isEmpty reports as empty returns null instead of a digest.
        if (Checker.isEmpty(bytes)) {
            return null;
        }
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            return ByteUtils.toHex(md);
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    public static String SaltMD5(String data) {
        // The salt comes first, then an underscore: data "x" is hashed as salt + "_x".
        return MD5("%s_%s".formatted(DIGEST_SALT, data));
    }

    public static String SaltMD5(String salt, String data) {
        return MD5("%s_%s".formatted(salt, data));
    }

    public static String MD5ToB64(byte[] bytes) {
        if (Checker.isEmpty(bytes)) {
            return null;
        }
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            // Computes the same digest as MD5(byte[]), but encodes the 16 raw bytes with this
            // package's Base64 instead of hex.
            return Base64.encode(md);
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    public static byte[] sha256Rsa2048(byte[] bytes, PrivateKey privateKey) {
        try {
            // The key size is whatever privateKey has, and the signature is as long as the
            // modulus: 256 bytes for a 2048-bit key.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(bytes);
            return signature.sign();
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    public static boolean verifySha256Rsa2048(byte[] bytes, byte[] sign, PublicKey publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(bytes);
            // A signature that does not match returns false; JCA errors such as an invalid key
            // throw DIGEST_ERROR.
            return signature.verify(sign);
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    private static String sha(byte[] bytes, String type) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            return ByteUtils.toHex(digest);
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    private static String sha(String source, String type) {
        return sha(source.getBytes(Charsets.UTF_8), type);
    }

    private static byte[] hmacSha(byte[] source, byte[] key, String type) {
        try {
            Mac mac = Mac.getInstance(type);
            // HMAC accepts a key of any length, but an empty key makes this constructor throw,
            // which also ends up as DIGEST_ERROR.
            SecretKeySpec macKey = new SecretKeySpec(key, "AES");
            mac.init(macKey);
            return mac.doFinal(source);
        } catch (Exception e) {
            throw SysCode.DIGEST_ERROR.exception(e);
        }
    }

    private static byte[] hmacSha(String source, String key, String type) {
        // Both strings are UTF-8 encoded, so the result equals the byte[] overload called with
        // those same bytes.
        return hmacSha(source.getBytes(Charsets.UTF_8), key.getBytes(Charsets.UTF_8), type);
    }

    public static String SHA1(String str) {
        return sha(str, "SHA1");
    }

    public static String SHA256(String str) {
        return sha(str, "SHA-256");
    }

    public static String SHA512(String str) {
        return sha(str, "SHA-512");
    }

    public static String SHA1(byte[] bytes) {
        return sha(bytes, "SHA1");
    }

    public static String SHA256(byte[] bytes) {
        return sha(bytes, "SHA-256");
    }

    public static String SHA512(byte[] bytes) {
        return sha(bytes, "SHA-512");
    }

    public static byte[] HMAC_SHA1(byte[] source, byte[] key) {
        return hmacSha(source, key, "HmacSHA1");
    }

    public static byte[] HMAC_SHA256(byte[] source, byte[] key) {
        return hmacSha(source, key, "HmacSHA256");
    }

    public static byte[] HMAC_SHA512(byte[] source, byte[] key) {
        return hmacSha(source, key, "HmacSHA512");
    }

    public static byte[] HMAC_SHA1(String source, String key) {
        return hmacSha(source, key, "HmacSHA1");
    }

    public static byte[] HMAC_SHA256(String source, String key) {
        return hmacSha(source, key, "HmacSHA256");
    }

    public static byte[] HMAC_SHA512(String source, String key) {
        return hmacSha(source, key, "HmacSHA512");
    }
}
