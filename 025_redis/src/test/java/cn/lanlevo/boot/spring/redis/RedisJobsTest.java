package cn.lanlevo.boot.spring.redis;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.spring.redis.annotation.MethodRateLimiter;
import cn.lanlevo.boot.spring.redis.config.SpringLoadConfiguration;
import cn.lanlevo.boot.spring.redis.listener.IRedisMessageListener;
import cn.lanlevo.boot.spring.redis.util.RedisUtils;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import static org.junit.jupiter.api.Assertions.*;

/**
 * durationDay=2 is what keeps the cached square entry alive for between one and two days.
 */
@SpringBootTest(properties = {"spring.data.redis.host=127.0.0.1", "spring.data.redis.database=1", "spring.redis.durationDay=2"})
class RedisJobsTest {

    @Getter @Setter
    public static class Payload extends Base {
        private String name;
        private Integer count;
    }

    // Collects received payloads in a queue, so the test thread can wait for them with a timeout.
    public static class PayloadListener implements IRedisMessageListener<Payload> {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        /**
         * Must equal the topic passed to RedisUtils.push.
         */
        public String topic() { return "test:payload"; }

        public void onMessage(Payload data) { received.add(data); }
    }

    @Component
    public static class Limited {
        /**
         * At most 2 calls per second.
         */
        @MethodRateLimiter(time = 1, count = 2)
        public void fast() {}

        @MethodRateLimiter(time = 10, count = 20)
        public void slow() {}

        /**
         * Results are cached under the name square and keyed by n, so n=7 is stored in Redis as
         * square:7 with the text 49.
         */
        @Cacheable(value = "square", key = "#n")
        public Integer square(Integer n) { return n * n; }
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({SpringLoadConfiguration.class, Limited.class})
    static class App {
        @Bean
        PayloadListener payloadListener() { return new PayloadListener(); }
    }

    @Autowired PayloadListener listener;
    @Autowired Limited limited;
    @Autowired CacheService cacheService;
    @Autowired StringRedisTemplate template;

    @Test
    void redisUtilsAgainstRedis() {
        // Starts and ends with an empty database 1, so key patterns match only this test's keys.
        assertTrue(RedisUtils.flushDb());
        RedisUtils.set("ru:a", "1");
        RedisUtils.set("ru:b", "2", 100, TimeUnit.SECONDS);
        assertEquals("1", template.opsForValue().get("ru:a"));
        assertTrue(RedisUtils.hasKey("ru:b"));
        // Here keys takes a Redis glob pattern, while the fallback test passes a regular
        // expression.
        assertEquals(Set.of("ru:a", "ru:b"), RedisUtils.keys("ru:*"));
        RedisUtils.expire("ru:a", 50, TimeUnit.SECONDS);
        assertTrue(template.getExpire("ru:a") > 0);
        // On a miss, load stores the supplier's result. Later calls return the stored value, so
        // the next supplier is ignored.
        assertEquals("x", RedisUtils.load("ru:c", () -> "x", String.class));
        assertEquals("x", RedisUtils.load("ru:c", () -> "y", String.class));
        // Function form: the argument 3 is passed in and doubled to 6.
        assertEquals(Integer.valueOf(6), RedisUtils.load("ru:d", (Integer p) -> p * 2, 3, Integer.class));
        assertTrue(RedisUtils.delete(Set.of("ru:a", "ru:b")));
        assertTrue(RedisUtils.delete("ru:c"));
        // Only ru:d is left, since ru:a, ru:b and ru:c were deleted.
        assertEquals(Set.of("ru:d"), RedisUtils.keys("ru:*"));
        assertNotNull(RedisUtils.redisState().getInfo().getProperty("redis_version"));
        assertTrue(RedisUtils.flushDb());
        assertFalse(RedisUtils.hasKey("ru:d"));
    }

    @Test
    void listenerGetsPayload() throws Exception {
        Payload p = new Payload();
        p.setName("n1");
        p.setCount(3);
        // Gives the listener time to be ready before the push.
        Thread.sleep(300);
        assertTrue(RedisUtils.push("test:payload", p));
        // Waits up to five seconds. On timeout poll returns null, which fails the instance check.
        Object got = listener.received.poll(5, TimeUnit.SECONDS);
        assertInstanceOf(Payload.class, got);
        assertEquals("n1", ((Payload) got).getName());
        assertEquals(3, ((Payload) got).getCount());
    }

    @Test
    void rateLimiterAllowsCountPerTime() throws Exception {
        // Expects 2 calls to pass within 1.1 seconds, give or take one.
        assertEquals(2, calls(limited::fast, 1100), 1);
        // 20 calls per 10 seconds is 2 a second, not 20
        assertTrue(calls(limited::slow, 1100) <= 4);
    }

    // Calls every 20 ms until millis have passed and counts the calls that did not throw. A
    // refused call must raise LanlevoException with code 429.
    private int calls(Runnable call, long millis) throws Exception {
        int passed = 0;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                call.run();
                passed++;
            } catch (LanlevoException e) {
                assertEquals(429, e.getCode());
            }
            Thread.sleep(20);
        }
        return passed;
    }

    @Test
    void cacheServiceAndCacheManager() {
        cacheService.set("cs:a", "v", 30, TimeUnit.SECONDS);
        assertEquals("v", cacheService.get("cs:a"));
        // getExpire returns seconds, so right after a 30-second set it lies between 1 and 30.
        long ttl = template.getExpire("cs:a");
        assertTrue(ttl > 0 && ttl <= 30);
        cacheService.expire("cs:a", 300, TimeUnit.SECONDS);
        assertTrue(template.getExpire("cs:a") > 30);
        assertTrue(cacheService.delete("cs:a"));
        assertNull(cacheService.get("cs:a"));

        // The first call computes 49 and stores it in Redis through the cache manager.
        assertEquals(49, limited.square(7));
        assertEquals("49", template.opsForValue().get("square:7"));
        long cacheTtl = template.getExpire("square:7");
        // 86400 seconds is one day. With durationDay=2 the lifetime must be above one day and at
        // most 172800.
        assertTrue(cacheTtl > 86400 && cacheTtl <= 2 * 86400, "ttl " + cacheTtl);
    }
}
