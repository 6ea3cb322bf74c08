/*
 * Declares string key-value cache operations: storing with or without a timeout, reading,
 * deleting, and setting a key's expiry.
 */
package cn.lanlevo.boot.cache;

import java.util.concurrent.TimeUnit;

public interface CacheService {

    void expire(String key, long timeout, TimeUnit unit);

    void set(String key, String val, int timeout, TimeUnit unit);

    void set(String key, String val);

    String get(String key);

    boolean delete(String key);

}
