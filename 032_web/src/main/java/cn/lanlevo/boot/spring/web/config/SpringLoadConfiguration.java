package cn.lanlevo.boot.spring.web.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers every component under cn.lanlevo.boot.spring.web. The injected field is never read here.
 */
@Slf4j
@Configuration
@ComponentScan("cn.lanlevo.boot.spring.web")
public class SpringLoadConfiguration {
    @Autowired
    private ApplicationContext applicationContext;
}
