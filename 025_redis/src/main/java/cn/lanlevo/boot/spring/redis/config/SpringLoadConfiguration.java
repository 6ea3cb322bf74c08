package cn.lanlevo.boot.spring.redis.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * spring 加载配置
 *
 */
@Configuration("redisSpringLoadConfiguration")
@Slf4j
@ComponentScan("cn.lanlevo.boot.spring.redis")
public class SpringLoadConfiguration {

}
