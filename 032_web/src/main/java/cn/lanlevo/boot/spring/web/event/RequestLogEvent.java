/*
 * Spring application event that wraps one ReqLogData; the same object is the event source and the
 * value returned by getLog().
 */
package cn.lanlevo.boot.spring.web.event;

import cn.lanlevo.boot.spring.web.data.ReqLogData;

import org.springframework.context.ApplicationEvent;

/**
 * 请求日志事件
 */
public class RequestLogEvent extends ApplicationEvent {

    private final ReqLogData data;

    public RequestLogEvent(ReqLogData source) {
        super(source);
        this.data = source;
    }

    public ReqLogData getLog() {
        return this.data;
    }

}
