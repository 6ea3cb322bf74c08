/*
 * Registers the primary Spring CacheService bean, preferred when several exist. Each method
 * forwards its arguments unchanged to the static RedisUtils method of the same name, which uses
 * Redis or an in-process fallback.
 */
package cn.lanlevo.boot.spring.redis.service;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.spring.redis.util.RedisUtils;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * redis缓存实现
 */
@Primary
@Service
public class RedisCacheServiceImpl implements CacheService {

    /**
     * Only takes effect when a Redis template is installed in RedisUtils.
     */
    @Override
    public void expire(String key, long timeout, TimeUnit unit) {
        RedisUtils.expire(key, timeout, unit);
    }

    /**
     * Without Redis, the timeout and unit are ignored.
     */
    @Override
    public void set(String key, String val, int timeout, TimeUnit unit) {
        RedisUtils.set(key, val, timeout, unit);
    }

    @Override
    public void set(String key, String val) {
        RedisUtils.set(key, val);
    }

    @Override
    public String get(String key) {
        return RedisUtils.get(key);
    }

    @Override
    public boolean delete(String key) {
        return RedisUtils.delete(key);
    }
}
