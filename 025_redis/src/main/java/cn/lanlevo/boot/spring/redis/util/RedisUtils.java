/*
 * Provides static cache operations that each check whether a StringRedisTemplate has been
 * installed and, if so, run against Redis; otherwise they use the in-process LOCAL_CACHE. The
 * template is shared static state set once through setStringRedisTemplate, so calls made before
 * that go to the local cache, and data written there stays there after Redis is set. The two load
 * methods read cached JSON, deserialize it into the requested class, and on a miss run the
 * supplied loader and store its JSON. Expiry, pub/sub and server status only work with Redis.
 */
package cn.lanlevo.boot.spring.redis.util;

import cn.lanlevo.boot.common.cache.LocalCache;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.function.FunctionWithException;
import cn.lanlevo.boot.common.util.function.SupplierWithException;
import cn.lanlevo.boot.spring.redis.data.RedisState;

import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * redis操作工具，未设置StringRedisTemplate时使用本地缓存
 */
@Slf4j
public class RedisUtils {

    /**
     * Static and shared by every caller; while null, every operation falls back to LOCAL_CACHE.
     */
    private static StringRedisTemplate stringTemplate;

    private static final LocalCache<String, String> LOCAL_CACHE = new LocalCache<>(10, 2000, 7L, TimeUnit.DAYS);

    /**
     * Only the first non-null template is kept; later calls and null arguments are ignored, so the
     * Redis target cannot be replaced at runtime.
     */
    public static void setStringRedisTemplate(StringRedisTemplate stringTemplate) {
        if (RedisUtils.stringTemplate == null && stringTemplate != null) {
            RedisUtils.stringTemplate = stringTemplate;
            log.info("RedisUtils initialization completed");
        }
    }

    /**
     * 模糊匹配符合条件的keys
     */
    public static Set<String> keys(final String pattern) {
        if (Checker.isNotEmpty(stringTemplate)) {
            return stringTemplate.keys(pattern);
        }

        // Local fallback filters the current keys with RegexUtils.match against the pattern and
        // drops empty keys, whereas the Redis branch relies on the server's own KEYS matching.
        Set<String> keys = LOCAL_CACHE.keys();
        return keys.stream().filter(key -> RegexUtils.match(pattern, key))
                .filter(Checker::isNotEmpty).collect(Collectors.toSet());
    }

    /**
     * 判断缓存中是否有对应的key
     */
    public static boolean hasKey(final String key) {
        if (Checker.isNotEmpty(stringTemplate)) {
            // The boxed Boolean goes through Checker.isTrue instead of being unboxed, which would
            // throw on null.
            Boolean res = stringTemplate.hasKey(key);
            return Checker.isTrue(res);
        }

        return LOCAL_CACHE.hasKey(key);
    }

    /**
     * 写入缓存 (不设置过期时间)
     */
    public static void set(final String key, String val) {
        if (Checker.isNotEmpty(stringTemplate)) {
            stringTemplate.opsForValue().set(key, val);
            return;
        }

        LOCAL_CACHE.put(key, val);
    }

    /**
     * 写入缓存 设置过期时间
     */
    public static void set(final String key, String val,
                           final int timeout, final TimeUnit unit) {
        if (Checker.isNotEmpty(stringTemplate)) {
            stringTemplate.opsForValue().set(key, val, timeout, unit);
            return;
        }
        // The local fallback stores the value without the timeout or unit.
        LOCAL_CACHE.put(key, val);
    }

    /**
     * 获取字符串缓存
     */
    public static String get(final String key) {
        if (Checker.isNotEmpty(stringTemplate)) {
            return stringTemplate.opsForValue().get(key);
        }

        return LOCAL_CACHE.get(key);
    }

    /**
     * 删除缓存
     */
    public static boolean delete(final String key) {
        if (Checker.isNotEmpty(stringTemplate)) {
            Boolean res = stringTemplate.delete(key);
            return Checker.isTrue(res);
        }

        // Local removal reports true even for a missing key, while the Redis branch reports
        // whether a key was actually deleted.
        LOCAL_CACHE.remove(key);
        return true;
    }

    /**
     * 删除集合对应的缓存
     */
    public static boolean delete(final Set<String> keys) {
        if (Checker.isNotEmpty(stringTemplate)) {
            Long res = stringTemplate.delete(keys);
            // Redis returns how many of the keys it removed; true only when Checker.isPositive
            // accepts that count.
            return Checker.isPositive(res);
        }

        // An empty set returns true immediately.
        for (String key : keys) {
            LOCAL_CACHE.remove(key);
        }
        return true;
    }

    /**
     * 清空缓存
     */
    public static boolean flushDb() {
        if (Checker.isNotEmpty(stringTemplate)) {
            // Runner.safeRun wraps the work; try-with-resources closes the connection even if
            // flushDb throws. FLUSHDB clears only the currently selected Redis database.
            Boolean res = Runner.safeRun(() -> {
                try (RedisConnection connection = Objects.requireNonNull(stringTemplate.getConnectionFactory()).getConnection()) {
                    connection.serverCommands().flushDb();
                }
                return true;
            });
            return Checker.isTrue(res);
        }

        LOCAL_CACHE.clear();
        return true;
    }

    /**
     * No local branch, so without a template this does nothing and local entries never get a
     * timeout from here.
     */
    public static void expire(final String key, long timeout, TimeUnit unit) {
        if (Checker.isNotEmpty(stringTemplate)) {
            stringTemplate.expire(key, timeout, unit);
        }
    }

    /**
     * 主题订阅发送消息
     */
    public static boolean push(String channel, Object data) {
        if (Checker.hasEmpty(channel, data)) {
            return false;
        }

        if (Checker.isNotEmpty(stringTemplate)) {
            Long res = stringTemplate.convertAndSend(channel, JsonUtils.safeToJson(data));
            return Checker.isNotEmpty(res);
        }
        // There is no local pub/sub fallback, so without a template push reports false.
        return false;
    }

    /**
     * 若缓存和从db中获取存在就返回，若缓存没有则写入
     *
     * @param key      redis键
     * @param function 方法
     * @param clazz    返回数据类型
     * @param <T>      方法执行返回
     * @return 方法执行返回
     */
    public static <T> T load(String key, SupplierWithException<T> function, Class<T> clazz) {
        // Cached values are stored without a timeout, so they last until deleted.
        T res = null;

        String json;
        if (Checker.isNotEmpty(stringTemplate)) {
            json = stringTemplate.opsForValue().get(key);
        } else {
            json = LOCAL_CACHE.get(key);
        }

        if (Checker.isNotEmpty(json)) {
            res = JsonUtils.safeToObj(json, clazz);
        }

        // Reached on a cache miss and also when the stored JSON deserializes to an empty result;
        // the loader then runs and overwrites the entry.
        if (Checker.isEmpty(res)) {
            res = Runner.safeRun(function);
            // Empty loader results are not cached, so such a loader runs again on every call.
            if (Checker.isNotEmpty(res)) {
                final String val = JsonUtils.safeToJson(res);
                if (Checker.isNotEmpty(stringTemplate)) {
                    stringTemplate.opsForValue().set(key, val);
                } else {
                    LOCAL_CACHE.put(key, val);
                }
            }
        }

        return res;
    }

    /**
     * 先从缓存中获取，若缓存中查询不到则写缓存
     */
    public static <P, R> R load(final String key, final FunctionWithException<P, R> function, final P param
            , final Class<R> clazz) {
        // Same flow as the supplier overload, but the loader receives param; key does not depend
        // on param, so callers must encode it into key themselves.
        R res = null;

        String json;
        if (Checker.isNotEmpty(stringTemplate)) {
            json = stringTemplate.opsForValue().get(key);
        } else {
            json = LOCAL_CACHE.get(key);
        }

        if (Checker.isNotEmpty(json)) {
            res = JsonUtils.safeToObj(json, clazz);
        }

        if (Checker.isEmpty(res)) {
            res = Runner.safeRun(function, param);
            if (Checker.isNotEmpty(res)) {
                final String val = JsonUtils.safeToJson(res);
                if (Checker.isNotEmpty(stringTemplate)) {
                    stringTemplate.opsForValue().set(key, val);
                } else {
                    LOCAL_CACHE.put(key, val);
                }
            }
        }

        return res;
    }

    /**
     * 获取redis状态
     */
    public static RedisState redisState() {
        RedisState state = new RedisState();

        // Without a template the default RedisState is returned.
        if (Checker.isEmpty(stringTemplate)) {
            return state;
        }

        // Three separate callbacks: full INFO, the commandstats section of INFO, and DBSIZE for
        // the current database.
        Properties info = stringTemplate.execute((RedisCallback<Properties>) connection -> connection.info());
        Properties stats = stringTemplate.execute((RedisCallback<Properties>) connection -> connection.info("commandstats"));
        Object dbSize = stringTemplate.execute((RedisCallback<Long>) connection -> connection.dbSize());

        state.setInfo(info);
        state.setSize(dbSize);
        state.setStats(stats);
        return state;
    }
}
