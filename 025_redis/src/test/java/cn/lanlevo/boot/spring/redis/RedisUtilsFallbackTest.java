/*
 * Runs the same RedisUtils calls without any Spring context. Key operations and load still work,
 * while push returns false and redisState has no info.
 */
package cn.lanlevo.boot.spring.redis;

import cn.lanlevo.boot.spring.redis.util.RedisUtils;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * No template bound: RedisUtils keeps its values in memory.
 */
class RedisUtilsFallbackTest {

    @Test
    void inMemoryWithoutTemplate() {
        RedisUtils.set("fb:a", "1");
        RedisUtils.set("fb:b", "2", 10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("1", RedisUtils.get("fb:a"));
        assertTrue(RedisUtils.hasKey("fb:b"));
        // Here keys takes a regular expression, fb:.*, not a glob.
        assertEquals(Set.of("fb:a", "fb:b"), RedisUtils.keys("fb:.*"));
        assertEquals(Integer.valueOf(3), RedisUtils.load("fb:c", () -> 3, Integer.class));
        // The stored 3 wins over the second supplier.
        assertEquals(Integer.valueOf(3), RedisUtils.load("fb:c", () -> 4, Integer.class));
        assertTrue(RedisUtils.delete("fb:a"));
        assertNull(RedisUtils.get("fb:a"));
        // With no template there is nothing to publish to, so push reports false.
        assertFalse(RedisUtils.push("topic", "x"));
        assertNull(RedisUtils.redisState().getInfo());
    }
}
