/*
 * Round-trip and known-answer tests for the crypt helpers. They cover AES in hex and Base64 form,
 * digest and HMAC values, RSA signatures, the Base32, Base62 and Base64 codecs, and UrlCoder.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.crypt.Base32;
import cn.lanlevo.boot.common.crypt.Base62;
import cn.lanlevo.boot.common.crypt.Base64;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.crypt.UrlCoder;
import cn.lanlevo.boot.common.util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CryptTest {

    @Test
    void aesRoundTripsInHexAndBase64() {
        String key = AESUtils.getKey();
        // Generated keys are 32 lowercase hex characters.
        assertTrue(key.matches("[0-9a-f]{32}"));
        String hex = AESUtils.encrypt2Hex("你好 lanlevo", key);
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals("你好 lanlevo", AESUtils.hex2Decrypt(hex, key));
        assertEquals("你好 lanlevo", AESUtils.base64ToDecrypt(AESUtils.encrypt2Base64("你好 lanlevo", key), key));
        // An empty plaintext is rejected with an exception instead of being encrypted.
        assertThrows(RuntimeException.class, () -> AESUtils.encrypt2Hex("", key));
    }

    @Test
    void digestsHmacAndRsa() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Digest.SHA256("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digest.MD5("abc"));
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                ByteUtils.toHex(Digest.HMAC_SHA256("what do ya want for nothing?", "Jefe")));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // A fresh 2048-bit pair is made on every run. A signature made with the private key must
        // verify with the public key and must fail for different data.
        KeyPair pair = gen.generateKeyPair();
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        byte[] sign = Digest.sha256Rsa2048(data, pair.getPrivate());
        assertTrue(Digest.verifySha256Rsa2048(data, sign, pair.getPublic()));
        assertFalse(Digest.verifySha256Rsa2048("other".getBytes(StandardCharsets.UTF_8), sign, pair.getPublic()));
    }

    @Test
    void baseEncodings() {
        // Base32 pads to a multiple of 8 characters with "="; six bytes give 10 data characters
        // plus 6 padding characters.
        assertEquals("MZXW6YTBOI======", Base32.encode("foobar"));
        assertEquals("foobar", Base32.decode("MZXW6YTBOI======"));
        // Base62 is checked only as a round trip of a long value.
        assertEquals(123456789L, Base62.decode(Base62.encode(123456789L)));
        assertEquals("Zm9vYmFy", Base64.encode("foobar"));
        assertEquals("foobar", Base64.decodeToStr("Zm9vYmFy"));
    }

    @Test
    void urlCoder() {
        assertEquals("/demo/all", UrlCoder.mergePathWithoutProto("", "demo", "all"));
        // Extra slashes in any position collapse into single separators.
        assertEquals("/admin/demo/all", UrlCoder.mergePathWithoutProto("/", "admin/", "/demo/", "all/"));
        assertEquals("a+b%26c", UrlCoder.encode("a b&c"));
        assertEquals("a b&c", UrlCoder.decode("a+b%26c", StandardCharsets.UTF_8));
    }
}
