/*
 * Checks that LocalCacheServiceImpl returns values stored with and without a TTL, that deleting an
 * existing key returns true, and that the key then reads as null.
 */
package cn.lanlevo.boot.cache;

import cn.lanlevo.boot.cache.impl.LocalCacheServiceImpl;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LocalCacheServiceImplTest {

    @Test
    void setGetDelete() {
        CacheService cache = new LocalCacheServiceImpl();
        cache.set("a", "1");
        cache.set("b", "2", 10, TimeUnit.SECONDS);
        assertEquals("1", cache.get("a"));
        assertEquals("2", cache.get("b"));
        assertTrue(cache.delete("a"));
        assertNull(cache.get("a"));
    }
}
