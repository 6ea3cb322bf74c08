/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode under a single string key, giving Base64
 * or hex text. Each of the four string methods builds both the IV and the AES key from that one
 * key string. They then hand off to encrypt or decrypt, which create a fresh Cipher on each call
 * and rethrow any failure as a SysCode exception.
 */
package cn.lanlevo.boot.common.crypt;

import cn.lanlevo.boot.common.constant.Charsets;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.ByteUtils;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.UUID;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

@Slf4j
public class AESUtils {

    static {
        // Registers BouncyCastle as a JCE provider so that "AES/CBC/PKCS7Padding" can be found;
        // the standard JDK providers call that padding PKCS5Padding.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static String getKey() {
        // The string methods below need a key of at least 21 characters for the IV slice, and a
        // UTF-8 length of 16, 24 or 32 bytes for AES.
        return UUID.uuid();
    }

    public static String encrypt2Base64(String content, String key) {
        if (Checker.hasEmpty(content, key)) {
            throw SysCode.ENCRYPTION_FAILED.exception();
        }
        // IV: characters 5..20 of the key, reversed
        byte[] iv = new StringBuilder(key.substring(5, 21)).reverse().toString().getBytes(Charsets.UTF_8);
        // The whole key string becomes the AES key, so its UTF-8 length selects AES-128, AES-192
        // or AES-256; any other length fails in cipher.init.
        byte[] pass = key.getBytes(Charsets.UTF_8);
        byte[] encode = encrypt(iv, pass, content.getBytes(Charsets.UTF_8));
        return Base64.encode(encode);
    }

    public static String base64ToDecrypt(String content, String key) {
        // Empty input is reported here as ENCRYPTION_FAILED, while a cipher failure further down
        // gives DECRYPTION_FAILED.
        if (Checker.hasEmpty(content, key)) {
            throw SysCode.ENCRYPTION_FAILED.exception();
        }
        byte[] iv = new StringBuilder(key.substring(5, 21)).reverse().toString().getBytes(Charsets.UTF_8);
        byte[] pass = key.getBytes(Charsets.UTF_8);
        byte[] bytes = Base64.decode(content);
        byte[] decode = decrypt(iv, pass, bytes);
        return new String(decode, Charsets.UTF_8);
    }

    public static String encrypt2Hex(String content, String key) {
        if (Checker.hasEmpty(content, key)) {
            throw SysCode.ENCRYPTION_FAILED.exception();
        }
        byte[] iv = new StringBuilder(key.substring(5, 21)).reverse().toString().getBytes(Charsets.UTF_8);
        byte[] pass = key.getBytes(Charsets.UTF_8);
        byte[] encode = encrypt(iv, pass, content.getBytes(Charsets.UTF_8));
        return ByteUtils.toHex(encode);
    }

    public static String hex2Decrypt(String content, String key) {
        if (Checker.hasEmpty(content, key)) {
            throw SysCode.ENCRYPTION_FAILED.exception();
        }
        byte[] iv = new StringBuilder(key.substring(5, 21)).reverse().toString().getBytes(Charsets.UTF_8);
        byte[] pass = key.getBytes(Charsets.UTF_8);
        byte[] bytes = ByteUtils.hexToBits(content);
        byte[] decode = decrypt(iv, pass, bytes);
        return new String(decode, Charsets.UTF_8);
    }

    /**
     * The third argument is the plaintext; PKCS7 always adds padding, so 5 bytes of input give 16
     * bytes of ciphertext and 16 bytes give 32.
     */
    public static byte[] encrypt(byte[] ivBytes, byte[] passBytes, byte[] encryptedBytes) {
        try {
            AlgorithmParameters ivKey = AlgorithmParameters.getInstance("AES");
            ivKey.init(new IvParameterSpec(ivBytes));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            Key sKeySpec = new SecretKeySpec(passBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivKey);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw SysCode.ENCRYPTION_FAILED.exception(ex);
        }
    }

    public static byte[] decrypt(byte[] ivBytes, byte[] passBytes, byte[] encryptedBytes) {
        try {
            AlgorithmParameters ivKey = AlgorithmParameters.getInstance("AES");
            ivKey.init(new IvParameterSpec(ivBytes));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            Key sKeySpec = new SecretKeySpec(passBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivKey);
            // A wrong key or IV usually fails here with a padding error, which is logged and
            // rethrown as DECRYPTION_FAILED.
            return cipher.doFinal(encryptedBytes);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw SysCode.DECRYPTION_FAILED.exception(ex);
        }
    }

}
