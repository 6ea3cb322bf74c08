package cn.lanlevo.boot.spring.redis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口限流器
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodRateLimiter {

    /**
     * 限流时长，默认1秒
     */
    int time() default 1;

    /**
     * 限流次数，默认2次
     */
    int count() default 2;
}
