/*
 * Generates identifiers from the clock and randomness. uuid gives a random UUID without dashes,
 * ulid gives a time-ordered 26-character ULID from the clock and SecureRandom, and uid gives a
 * process-wide increasing long from the clock and an atomic counter.
 */
package cn.lanlevo.boot.common.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 唯一编号
 */
public final class UUID {

    private static final char[] CROCKFORD = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong LAST_UID = new AtomicLong();

    /**
     * 32 位小写十六进制, 无 "-"
     */
    public static String uuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 26 位 ULID: 48 位毫秒时间 + 80 位随机数, Crockford Base32
     */
    public static String ulid() {
        long time = System.currentTimeMillis();
        byte[] rnd = new byte[10];
        RANDOM.nextBytes(rnd);
        char[] out = new char[26];
        // Fills characters 9 down to 0 from the low 5 bits of the time; 10 characters carry 50
        // bits, enough for the 48-bit time.
        for (int i = 9; i >= 0; i--) {
            out[i] = CROCKFORD[(int) (time & 31)];
            time >>>= 5;
        }
        // 80 位随机数, 每 5 位一个字符
        long hi = ((rnd[0] & 0xFFL) << 32) | ((rnd[1] & 0xFFL) << 24) | ((rnd[2] & 0xFFL) << 16) | ((rnd[3] & 0xFFL) << 8) | (rnd[4] & 0xFFL);
        long lo = ((rnd[5] & 0xFFL) << 32) | ((rnd[6] & 0xFFL) << 24) | ((rnd[7] & 0xFFL) << 16) | ((rnd[8] & 0xFFL) << 8) | (rnd[9] & 0xFFL);
        // hi and lo each hold 40 random bits. hi is written as 8 characters at positions 10-17 and
        // lo as 8 characters at positions 18-25.
        for (int i = 0; i < 8; i++) {
            out[17 - i] = CROCKFORD[(int) (hi & 31)];
            hi >>>= 5;
            out[25 - i] = CROCKFORD[(int) (lo & 31)];
            lo >>>= 5;
        }
        return new String(out);
    }

    /**
     * 进程内唯一的正 long: 毫秒时间左移 20 位, 同一毫秒内递增
     */
    public static long uid() {
        // With the clock at 1000 ms, successive calls give 1000<<20 = 1048576000, then 1048576001,
        // and so on. A stalled or backward clock still yields last + 1.
        return LAST_UID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() << 20));
    }
}
