package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.spring.web.event.AppCloseEvent;
import cn.lanlevo.boot.spring.web.filter.ShutdownFilter;
import cn.lanlevo.boot.spring.web.util.ContextKit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ShutdownManager {
    @Autowired
    private ShutdownFilter shutdownFilter;

    /**
     * Attendre un délai fixe pour laisser les tâches se terminer après la fermeture
     */
    private void waitForTasksToComplete() throws InterruptedException {
        log.warn("Waiting for tasks to complete...");
        Thread.sleep(5000);
    }


    /**
     * Runs when the context starts to close, before the web server stops, so requests during the
     * wait get the filter's 503. The filter is shut down before the close event is published. A
     * fixed 5000 ms sleep then blocks the close, and nothing checks whether tasks actually finished.
     */
    @EventListener(ContextClosedEvent.class)
    public void destroy() throws Exception {
        shutdownFilter.shutdown();
        ContextKit.publishEvent(new AppCloseEvent(System.currentTimeMillis()));
        waitForTasksToComplete();
    }
}
