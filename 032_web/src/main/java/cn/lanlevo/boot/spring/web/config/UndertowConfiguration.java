/*
 * Adjusts the Undertow servlet deployment when virtual threads are enabled. Ordinary request
 * handling and async servlet work each get their own virtual-thread-per-task executor, and JSR
 * WebSocket support gets a byte buffer pool. Spring Boot applies this customizer to the Undertow
 * factory before the server starts, and the callback runs when the deployment info is built.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.common.util.ThreadUtils;

import io.undertow.server.DefaultByteBufferPool;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
@ConditionalOnProperty(prefix = "spring.threads.virtual", name = "enabled", havingValue = "true")
public class UndertowConfiguration implements WebServerFactoryCustomizer<UndertowServletWebServerFactory> {

    @Override
    public void customize(UndertowServletWebServerFactory factory) {
        factory.addDeploymentInfoCustomizers(deploymentInfo -> {
            // Two separate executors are created, each with its own name, so async dispatches do
            // not share an executor with ordinary requests.
            deploymentInfo.setExecutor(ThreadUtils.newVirtualThreadPerTaskExecutor("UndertowExecutor"));
            log.debug("UndertowServletWebServerFactory Executor set is VirtualThreadPerTaskExecutor");
            deploymentInfo.setAsyncExecutor(ThreadUtils.newVirtualThreadPerTaskExecutor("UndertowAsyncExecutor"));
            log.debug("UndertowServletWebServerFactory AsyncExecutor set is VirtualThreadPerTaskExecutor");

            WebSocketDeploymentInfo webSocketDeploymentInfo = new WebSocketDeploymentInfo();
            // true selects direct buffers, and each pooled buffer is 4096 bytes.
            webSocketDeploymentInfo.setBuffers(new DefaultByteBufferPool(true, 4096));
            // Undertow's JSR WebSocket support looks up its deployment info under this attribute
            // name, so the key must match exactly.
            deploymentInfo.addServletContextAttribute("io.undertow.websockets.jsr.WebSocketDeploymentInfo", webSocketDeploymentInfo);
            log.debug("UndertowServletWebServerFactory Buffers set is 4096");
        });
    }
}
