/*
 * Keeps named in-process caches in a static map from a cache name to a LocalKeyCacheData, which
 * stores values per key and the time each was loaded. get finds or creates the named cache through
 * build and then asks it for the key. A miss is loaded on the calling thread. A hit is returned at
 * once, with a background reload once it is older than the interval.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.function.SupplierWithException;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CacheUtils {

    /**
     * Raw value type, so each caller's K and V are unchecked casts made in build.
     */
    private static final ConcurrentHashMap<String, LocalKeyCacheData> map = new ConcurrentHashMap<>();

    public static <K extends Serializable, V> LocalKeyCacheData<K, V> build(String key) {
        // The get-then-put runs inside a block synchronized on LockKey.getLock(key), not as two
        // separate map calls.
        synchronized (LockKey.getLock(key)) {
            LocalKeyCacheData<K, V> existing = map.get(key);
            if (existing == null) {
                existing = new LocalKeyCacheData<>();
                map.put(key, existing);
            }
            return existing;
        }
    }

    public static <K extends Serializable, V> V get(String key, K k, SupplierWithException<V> function) {
        LocalKeyCacheData<K, V> data = build(key);
        return data.get(k, function);
    }


    /**
     * Per-name cache: cacheMap holds the values and lastSelectedTime holds each value's load time
     * in epoch milliseconds.
     */
    public static class LocalKeyCacheData<K extends Serializable, V> extends Base {

        /**
         * 间隔时间（ms）
         */
        @Setter
        private volatile long interval = 21600000;

        private volatile Map<K, Long> lastSelectedTime = new ConcurrentHashMap<>();

        private volatile Map<K, V> cacheMap = new ConcurrentHashMap<>();

        private V load(K k, SupplierWithException<V> loadFun) {
            if (Checker.hasEmpty(loadFun)) {
                throw SysCode.PARAMETER_ERROR.exception("Load function is null");
            }
            V v = Runner.safeRun(loadFun);
            // Only non-empty results are stored, so an empty result is not cached and the next get
            // calls the loader again.
            if (Checker.isNotEmpty(v)) {
                cacheMap.put(k, v);
                lastSelectedTime.put(k, System.currentTimeMillis());
            }
            return v;
        }

        /**
         * A stale hit returns the old value now and refreshes it on a virtual thread. Two gets
         * during one stale period can each start a reload, because the load time only changes
         * after a load finishes.
         */
        public V get(K k, SupplierWithException<V> loadFun) {
            V v = cacheMap.get(k);
            if (Checker.isEmpty(v)) {
                v = load(k, loadFun);
            } else {
                if (needLoad(k)) {
                    ThreadUtils.virtualExecute(() -> load(k, loadFun));
                } else {
                    log.info("Cache Data Load => {}", k);
                }
            }
            return v;
        }

        /**
         * Runs the load through ThreadUtils.execute rather than the virtual-thread executor used
         * by get, and returns before it completes.
         */
        public void reload(K k, SupplierWithException<V> loadFun) {
            ThreadUtils.execute(() -> load(k, loadFun));
        }

        public boolean needLoad(K k) {
            long selectedTime = Convert.getOrDft(lastSelectedTime.get(k), 0L);
            // A key with no recorded time counts as time 0 and so always needs loading. A value
            // loaded at t=1000 becomes stale once now exceeds 21601000.
            return System.currentTimeMillis() > (selectedTime + interval);
        }
    }
}
