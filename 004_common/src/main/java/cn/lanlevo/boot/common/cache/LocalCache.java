/*
 * Wraps a Guava Cache behind a small key-value API. Every constructor funnels into init, which
 * picks defaults for unset options: 100 initial entries, at most 1000, and expiry two hours after
 * last access. Reads go through getIfPresent, so a supplied loader is never invoked by these
 * methods.
 */
package cn.lanlevo.boot.common.cache;

import cn.lanlevo.boot.common.util.Checker;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.RemovalListener;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LocalCache<K, V> {

    private Cache<K, V> cache;

    public LocalCache() {
        init(null, null, null, null, null, null);
    }

    public LocalCache(long timeout, TimeUnit unit) {
        init(null, null, timeout, unit, null, null);
    }

    public LocalCache(int initSize, int maxSize) {
        init(initSize, maxSize, null, null, null, null);
    }

    public LocalCache(long timeout, TimeUnit unit, CacheLoader<K, V> loader) {
        init(null, null, timeout, unit, loader, null);
    }

    public LocalCache(int initSize, int maxSize, long timeout, TimeUnit unit) {
        init(initSize, maxSize, timeout, unit, null, null);
    }

    public LocalCache(CacheLoader<K, V> loader) {
        init(null, null, null, null, loader, null);
    }

    public LocalCache(CacheLoader<K, V> loader, RemovalListener<K, V> removalListener) {
        init(null, null, null, null, loader, removalListener);
    }

    public LocalCache(int initSize, int maxSize, long timeout, TimeUnit unit, CacheLoader<K, V> loader, RemovalListener<K, V> removalListener) {
        init(initSize, maxSize, timeout, unit, loader, removalListener);
    }

    /**
     * Options are boxed so null can mark one the caller omitted.
     */
    private void init(Integer initSize, Integer maxSize, Long timeout, TimeUnit unit, CacheLoader<K, V> loader, RemovalListener<K, V> removalListener) {
        final CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        // Concurrency scales with cores: 8 processors give 16.
        builder.concurrencyLevel(Runtime.getRuntime().availableProcessors() * 2); //并发级别 并发数
        builder.initialCapacity(Checker.isEmpty(initSize) ? 100 : initSize); //初始容量
        builder.maximumSize(Checker.isEmpty(maxSize) ? 1000 : maxSize); //最大容量

        //过期时间  最后一次写入或访问后经过固定时长过期
        //expireAfterAccess 上一次访问/写入开始算起，经过多久过期
        //expireAfterWrite 上一次写入开始算起，经过多久过期
        if (Checker.hasEmpty(timeout, unit)) {
            // If Checker finds timeout or unit empty, both are dropped for the two-hour default.
            builder.expireAfterAccess(2, TimeUnit.HOURS);
        } else {
            // The timer restarts on each read or write, not only on writes.
            builder.expireAfterAccess(timeout, unit);
        }

        if (Checker.isNotEmpty(removalListener)) {
            builder.removalListener(removalListener);
        }

        if (Checker.isEmpty(loader)) this.cache = builder.build();
        else this.cache = builder.build(loader);
    }

    public void put(K key, V value) {
        this.cache.put(key, value);
    }

    public V get(K key) {
        return this.cache.getIfPresent(key);
    }

    /**
     * 是否存在key
     *
     * @param key
     * @return
     */
    public boolean hasKey(K key) {
        // getIfPresent returns null for absent or expired keys, and that value is then tested with
        // Checker.
        return Checker.isNotEmpty(this.cache.getIfPresent(key));
    }

    /**
     * 移除key同时返回value
     *
     * @param key
     * @return
     */
    public V remove(K key) {
        // The value is read before invalidation; a set removal listener is notified by the
        // invalidate.
        V val = get(key);
        this.cache.invalidate(key);
        return val;
    }

    /**
     * 获取所有的key
     *
     * @return
     */
    public Set<K> keys() {
        // Live view of the cache's map, so later puts and expirations show through.
        return this.cache.asMap().keySet();
    }

    /**
     * 清空
     */
    public void clear() {
        this.cache.invalidateAll();
        // cleanUp performs pending maintenance, such as queued removal notifications, right away.
        this.cache.cleanUp();
    }

}
