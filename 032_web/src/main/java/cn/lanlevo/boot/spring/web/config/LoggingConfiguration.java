package cn.lanlevo.boot.spring.web.config;

import ch.qos.logback.classic.LoggerContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
public class LoggingConfiguration {

    /**
     * Lazy, so this context is created only when something first injects it.
     */
    @Lazy
    @Bean
    public LoggerContext loggerContext() {
        return new LoggerContext();
    }
}
