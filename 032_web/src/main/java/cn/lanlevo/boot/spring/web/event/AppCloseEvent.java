/*
 * Spring application event whose long argument serves both as the event source and as the value
 * returned by getCloseTime().
 */
package cn.lanlevo.boot.spring.web.event;

import org.springframework.context.ApplicationEvent;

/**
 * 关闭系统事件
 */
@SuppressWarnings("all")
public class AppCloseEvent extends ApplicationEvent {

    private final long closeTime;

    public AppCloseEvent(long source) {
        super(source);
        this.closeTime = source;
    }

    public long getCloseTime() {
        return this.closeTime;
    }

}
