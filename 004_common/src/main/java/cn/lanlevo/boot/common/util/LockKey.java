package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.cache.LocalCache;
import cn.lanlevo.boot.common.constant.SysCode;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.util.concurrent.TimeUnit;

/**
 * Lock objects are Strings kept canonical, so callers passing equal keys synchronize on the same
 * instance.
 */
public class LockKey {

    protected static final LocalCache<Long, String> ID_LOCK_MAP = new LocalCache<>(10L, TimeUnit.MINUTES);

    private static final Object STR_LOCK = new Object();
    protected static final LocalCache<String, String> STR_LOCK_MAP = new LocalCache<>(10L, TimeUnit.MINUTES);

    protected final static Interner<String> INTERNER_LOCK = Interners.newWeakInterner();

    /**
     * 清除缓存
     */
    public static void clear() {
        ID_LOCK_MAP.clear();
        STR_LOCK_MAP.clear();
    }

    /**
     * 获取内部锁对象 Key，防止有的传 E 有的传 null 导致重复锁对象
     *
     * @return
     */
    public static String getInternerLock(String key) {
        if (Checker.isEmpty(key)) {
            // Empty keys all map to "E", so null and "" share one lock. The interner is weak: the
            // canonical String lives only while something references it.
            return INTERNER_LOCK.intern("E");
        } else {
            return INTERNER_LOCK.intern(key);
        }
    }

    /**
     * 根据 id 获取 lock 对象，有 id 相同获取同一个
     *
     * @param prefix
     * @param id
     * @return
     */
    public static String getLock(String prefix, long id) {
        // The lock is keyed by prefix and id together, so getLock("A_", 5) and getLock("B_", 5)
        // give different locks.
        return getLock((Checker.isEmpty(prefix) ? "DEF_" : prefix) + id);
    }

    /**
     * 根据 key 获取 lock 对象，有 key 相同获取同一个
     *
     * @param key
     * @return
     */
    public static String getLock(String key) {
        if (Checker.isEmpty(key)) {
            // Empty keys throw instead of sharing a default lock.
            throw SysCode.RECEIVED_DATA_EMPTY.exception("Key can not be empty");
        }
        synchronized (STR_LOCK) {
            String lock = STR_LOCK_MAP.get(key);
            if (Checker.isEmpty(lock)) {
                // The first caller's String instance becomes the shared lock, and later equal keys
                // get that instance back.
                lock = key;
                STR_LOCK_MAP.put(key, lock);
            }
            return lock;
        }
    }

    public static String fmt(String template, Object... args) {
        if (Checker.isEmpty(args)) {
            return template;
        }
        if (Checker.isEmpty(template)) {
            return null;
        }
        // Each {} becomes %s, so a literal % must be written %%. fmt("a{}b{}", 1, 2) gives "a1b2".
        // With no args the template is returned as is, {} included.
        return String.format(template.replace("{}", "%s"), args);
    }

    /**
     * Empty parts become "E": key("u", null, 3) gives "LockKey:u:E:3".
     */
    public static String key(Object... args) {
        StringBuilder sb = new StringBuilder("LockKey");
        for (Object obj : args) {
            sb.append(":");
            sb.append(Checker.isEmpty(obj) ? "E" : obj);
        }
        return sb.toString();
    }

}
