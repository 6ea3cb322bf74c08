/*
 * Logs the time at which Spring Boot publishes its ApplicationStartedEvent, acting as a listener
 * component picked up by component scanning.
 */
package cn.lanlevo.boot.spring.web.listener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ServerStartListener implements ApplicationListener<ApplicationStartedEvent> {

    @Override
    public void onApplicationEvent(ApplicationStartedEvent event) {
        // The timestamp is the event's creation time in epoch milliseconds.
        log.info("Server start At : {}", event.getTimestamp());
    }
}
