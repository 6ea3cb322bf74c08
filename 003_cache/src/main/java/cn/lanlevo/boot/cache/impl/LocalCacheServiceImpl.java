/*
 * Serves every cache operation from one in-process LocalCache of string keys and values, whose own
 * settings, not per-call timeouts, govern entry lifetime.
 */
package cn.lanlevo.boot.cache.impl;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.common.cache.LocalCache;

import java.util.concurrent.TimeUnit;

public class LocalCacheServiceImpl implements CacheService {

    private final LocalCache<String, String> cache = new LocalCache<>(100, 2000, 7L, TimeUnit.DAYS);

    @Override
    public void expire(String key, long timeout, TimeUnit unit) {
        // per-key expiry is not applied; entries follow the cache's own expiry
    }

    @Override
    public void set(String key, String val, int timeout, TimeUnit unit) {
        // The timeout and unit are not passed on, so this acts exactly like the two-argument set.
        cache.put(key, val);
    }

    @Override
    public void set(String key, String val) {
        cache.put(key, val);
    }

    @Override
    public String get(String key) {
        return cache.get(key);
    }

    @Override
    public boolean delete(String key) {
        cache.remove(key);
        // Returns true whether or not the key was present.
        return true;
    }

}
