/*
 * When spring.threads.virtual.enabled is "true", defines the application task executor on virtual
 * threads and provides an Undertow servlet server factory with HTTP/2 turned on. The factory is
 * marked @Primary, so it is chosen over any other ServletWebServerFactory bean.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.common.util.ThreadUtils;

import io.undertow.UndertowOptions;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.core.task.support.TaskExecutorAdapter;

@Slf4j
@Configuration
@ConditionalOnProperty(prefix = "spring.threads.virtual", name = "enabled", havingValue = "true")
public class ThreadConfig {
    /**
     * Uses the bean name that Spring Boot gives its default task executor. Each submitted task
     * gets its own virtual thread.
     */
    @Bean
    public AsyncTaskExecutor applicationTaskExecutor() {
        log.debug("AsyncTaskExecutor initialization completed");
        return new TaskExecutorAdapter(ThreadUtils.newVirtualThreadPerTaskExecutor("AsyncTaskExecutor"));
    }


    @Bean
    @Primary
    public ServletWebServerFactory servletContainer() {
        UndertowServletWebServerFactory factory = new UndertowServletWebServerFactory();
        // The builder customizer runs when Undertow is built, so only the HTTP/2 server option
        // changes. UndertowConfiguration's customizer is applied to this same factory as well.
        factory.addBuilderCustomizers(builder -> {
            builder.setServerOption(UndertowOptions.ENABLE_HTTP2, true);
            log.debug("UndertowServletWebServer  ENABLE_HTTP2 is true");
        });
        return factory;
    }
}
