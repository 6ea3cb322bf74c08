/*
 * Throttles calls to methods marked with MethodRateLimiter, keying each allowance by caller device
 * id plus target class and method. The before advice uses an in-process Guava limiter kept in a
 * shared static cache. The Redis path relies on the optional limitScript bean instead. When the
 * allowance is used up, the too-many-requests exception is thrown, so the method body never runs.
 */
package cn.lanlevo.boot.spring.redis.aspect;

import cn.lanlevo.boot.common.cache.LocalCache;
import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.spring.redis.annotation.MethodRateLimiter;

import com.google.common.util.concurrent.RateLimiter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Component;

/**
 * 限流器方法切面类
 *
 */
@Aspect
@Component
@Slf4j
public class RateLimiterAspect {

    /**
     * Filled with device id, class name and method name: device abc calling com.x.Foo.bar gives
     * method:limit:abc:com.x.Foo.bar.
     */
    private static final String RATE_KEY = "method:limit:%s:%s.%s";
    private static final LocalCache<String, RateLimiter> RATE_CACHE = new LocalCache<>(10L, TimeUnit.MINUTES);

    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired(required = false)
    private RedisScript<Long> limitScript;

    /**
     * Reads the device id stored for the current thread under the device-id header; callers
     * without one share the NOT_FOUND_DID key and so one allowance per method.
     */
    private String getDeviceId() {
        final String did = ThreadUtils.get(RequestHeader.HEADER_DEVICE_ID);
        return Convert.getOrDft(did, "NOT_FOUND_DID");
    }

    private String getCacheKey(final JoinPoint point) {
        final String did = getDeviceId();
        final String className = point.getTarget().getClass().getName();
        final String methodName = point.getSignature().getName();
        return String.format(RATE_KEY, did, className, methodName);
    }

    private void redisLimiter(final JoinPoint point, final MethodRateLimiter rateLimiter) {
        if (limitScript == null) {
            return;
        }
        final String key = getCacheKey(point);
        final int time = rateLimiter.time();
        final int count = rateLimiter.count();
        final List<String> keys = Collections.singletonList(key);
        // Arguments follow the order the script reads them: ARGV[1] is count, ARGV[2] is time in
        // seconds.
        final Long number = (Long) redisTemplate.execute(limitScript, keys, count, time);
        // With count 2, the third call in a window gets 3 and is rejected; a null result is
        // rejected too.
        if (number == null || number.intValue() > count) {
            throw SysCode.TOO_MANY_REQUESTS.exception();
        }
    }

    private void localLimiter(final JoinPoint point, final MethodRateLimiter rateLimiter) {
        final String key = getCacheKey(point);
        final int time = rateLimiter.time();
        final int count = rateLimiter.count();
        // Keyed per device and method, so all threads calling one method for one device draw from
        // the same limiter.
        RateLimiter limiter = RATE_CACHE.get(key);
        if (limiter == null) {
            // count permits per time seconds, spread evenly: count 2 in 1 second gives one call
            // every half second.
            limiter = RateLimiter.create((double) count / time);
            RATE_CACHE.put(key, limiter);
        }
        // tryAcquire does not wait, so a call over the rate fails at once instead of being
        // delayed.
        if (!limiter.tryAcquire()) {
            throw SysCode.TOO_MANY_REQUESTS.exception();
        }
    }

    /**
     * Binds the method's annotation by parameter name; an exception thrown here stops the
     * annotated method from running.
     */
    @Before("@annotation(rateLimiter)")
    public void doBefore(final JoinPoint point, final MethodRateLimiter rateLimiter) {
        localLimiter(point, rateLimiter);
    }

}
