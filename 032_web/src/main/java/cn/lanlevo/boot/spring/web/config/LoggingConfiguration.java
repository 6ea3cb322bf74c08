package cn.lanlevo.boot.spring.web.config;

import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
public class LoggingConfiguration {

    /**
     * The logback context that the application logs through; lazy, so it is looked up only when
     * something first injects it.
     */
    @Lazy
    @Bean
    public LoggerContext loggerContext() {
        return (LoggerContext) LoggerFactory.getILoggerFactory();
    }
}
