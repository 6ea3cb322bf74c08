/*
 * Builds the Redis beans: a pub/sub container subscribed by the IRedisMessageListener beans, a
 * general template with string keys and JSON hash values, a StringRedisTemplate also handed to
 * RedisUtils, a cache manager for Spring's caching annotations, and the Lua script for the rate
 * limiter's Redis path. The StringRedisTemplate reaches RedisUtils in two places: when its bean is
 * built, and when the application context is set on this class. Cache entry lifetime comes from
 * durationDay.
 */
package cn.lanlevo.boot.spring.redis.config;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.redis.listener.IRedisMessageListener;
import cn.lanlevo.boot.spring.redis.util.RedisUtils;

import java.time.Duration;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scripting.support.StaticScriptSource;

/**
 * Redis相关配置类
 *
 */
@Configuration
@EnableCaching
@Slf4j
public class RedisConfig implements ApplicationContextAware {

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        // A failure to get the StringRedisTemplate bean is only logged, so startup goes on.
        try {
            StringRedisTemplate template = applicationContext.getBean(StringRedisTemplate.class);
            RedisUtils.setStringRedisTemplate(template);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Days a cache entry lives, read from spring.redis.durationDay, and 7 when the property is
     * absent.
     */
    @Value("${spring.redis.durationDay: 7}")
    private int durationDay = 7;

    /**
     * Redis消息监听容器
     */
    @Bean
    public RedisMessageListenerContainer container(
            final RedisConnectionFactory redisConnectionFactory,
            @Autowired(required = false) final List<IRedisMessageListener<?>> listeners
    ) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(redisConnectionFactory);
        // With no listener beans, the container is still returned, only without subscriptions.
        if (Checker.isNotEmpty(listeners)) {
            for (IRedisMessageListener<?> listener : listeners) {
                String topic = listener.topic();
                // A listener with an empty topic is skipped; every other listener subscribes to
                // exactly one channel, the same one its onMessage checks before handling a
                // message.
                if (Checker.isNotEmpty(topic)) {
                    container.addMessageListener(listener, new ChannelTopic(topic));
                    log.debug("RedisMessageListenerContainer addMessageListener => {}", topic);
                }
            }
        } else {
            log.warn("Not found redis message listener");
        }
        return container;
    }

    /**
     * Redis通用配置类
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(
            final RedisConnectionFactory redisConnectionFactory
    ) {
        // 构建Redis操作模板
        final RedisTemplate<String, Object> template = new RedisTemplate<>();

        // Redis连接配置
        template.setConnectionFactory(redisConnectionFactory);

        /* 添加Redis键值序列化方式 begin */
        // 设置Key和Hash-key的序列化器
        template.setKeySerializer(RedisSerializer.string());
        template.setHashKeySerializer(RedisSerializer.string());
        // 设置Hash-value的序列化器
        template.setHashValueSerializer(RedisSerializer.json());
        // 默认使用Redis字符串型序列化器
        template.setDefaultSerializer(new StringRedisSerializer());
        /* 添加Redis键值序列化方式 end */

        // 整理Redis相关配置
        template.afterPropertiesSet();
        // afterPropertiesSet fills each serializer not set above with the default, so plain values
        // are written through the StringRedisSerializer.
        log.debug("RedisTemplate initialization completed");
        return template;
    }

    /**
     * Redis字符串配置类
     */
    @Bean
    public StringRedisTemplate stringRedisTemplate(
            final RedisConnectionFactory redisConnectionFactory
    ) {
        // 构建Redis字符串操作模板
        final StringRedisTemplate template = new StringRedisTemplate(redisConnectionFactory);

        /* 添加Redis键值序列化方式 begin */
        // 设置Value序列化器
        template.setValueSerializer(RedisSerializer.string());
        /* 添加Redis键值序列化方式 end */

        // 整理Redis字符串相关配置
        template.afterPropertiesSet();
        // The template is initialized before it is passed to RedisUtils, so the helper receives it
        // with its serializers in place.
        log.debug("StringRedisTemplate initialization completed");
        //绑定到工具类上
        RedisUtils.setStringRedisTemplate(template);
        return template;
    }

    /**
     * Redis缓存管理器配置类
     */
    @Bean
    public RedisCacheManager redisCacheManager(
            final RedisConnectionFactory redisConnectionFactory
    ) {
        // 构建Redis缓存配置
        final RedisCacheConfiguration redisCacheConfiguration = RedisCacheConfiguration
                // 默认缓存配置
                .defaultCacheConfig()
                // 设置缓存的默认过期时间
                .entryTtl(Duration.ofDays(durationDay))
                // 设置缓存key前缀，名称为空时无前缀
                .computePrefixWith(name -> {
                    // The prefix is the cache name plus a colon, so cache users and key 42 give
                    // the Redis key users:42; an empty name leaves the key bare.
                    if (Checker.isEmpty(name)) {
                        return "";
                    }
                    log.debug("RedisCacheManager computePrefixWith => {}", name);
                    return name + ":";
                })
                // 设置缓存的Key序列化方式
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(new StringRedisSerializer()))
                // 设置缓存的Value序列化方式
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(new GenericJackson2JsonRedisSerializer()))
                // 禁用空值存储
                .disableCachingNullValues()
                ;

        // 构建Redis缓存管理器并返回
        log.debug("RedisCacheManager initialization completed");
        // transactionAware makes cache writes and evictions done inside a Spring transaction wait
        // until it commits; outside one they apply at once.
        return RedisCacheManager.RedisCacheManagerBuilder
                .fromConnectionFactory(redisConnectionFactory)
                .cacheDefaults(redisCacheConfiguration)
                .transactionAware()
                .build();
    }

    /**
     * The bean name matches the limitScript field of RateLimiterAspect, which is injected
     * optionally and skips the Redis path when absent.
     */
    @Bean(value = "limitScript")
    public DefaultRedisScript<Long> limitScript() {
        try {
            DefaultRedisScript<Long> redisScript = new DefaultRedisScript<>();
            // Fixed-window counter run atomically by Redis: a key already above count is returned
            // without incrementing; otherwise it is incremented and, on its first increment, set
            // to expire after time seconds. With count 2 and time 1, calls get 1, 2, 3 and then 3
            // again until the key expires; the caller rejects anything above 2.
            final String script =
                    "local key = KEYS[1]\n" +
                            "local count = tonumber(ARGV[1])\n" +
                            "local time = tonumber(ARGV[2])\n" +
                            "local current = redis.call('get', key);\n" +
                            "if current and tonumber(current) > count then\n" +
                            "return tonumber(current)\n" +
                            "end\n" +
                            "current = redis.call('incr', key);\n" +
                            "if tonumber(current) == 1 then\n" +
                            "redis.call('expire', key, time);\n" +
                            "end\n" +
                            "return tonumber(current)";
            redisScript.setScriptSource(new StaticScriptSource(script));
            // The Long result type makes Spring Data read the script's integer reply as a Long.
            redisScript.setResultType(Long.class);
            log.debug("LimitScript initialization completed => {}", script);
            return redisScript;
        } catch (Exception e) {
            return null;
        }
    }
}
