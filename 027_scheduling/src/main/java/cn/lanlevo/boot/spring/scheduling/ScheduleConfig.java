/*
 * Registers one task that logs the current time at debug level, with a trigger that builds a
 * PeriodicTrigger from the interval field each time it picks the next run. A later setInterval
 * call therefore changes the spacing from the next scheduled run onward.
 */
package cn.lanlevo.boot.spring.scheduling;

import cn.lanlevo.boot.common.util.DateUtils;

import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.PeriodicTrigger;

/**
 * Schedule config
 */
@Slf4j
public class ScheduleConfig implements SchedulingConfigurer {
    /** Every 10s */
    private String cron = "0/10 * * * * ?";

    /** 10s */
    private long interval = 10L;

    public void setCron(String cron) {
        this.cron = cron;
    }

    /**
     * Interval is in seconds: a value of 5 spaces runs five seconds apart.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        taskRegistrar.addTriggerTask(() -> log.debug("Run At : {}", DateUtils.current()), triggerContext -> {
            // Re-read the interval on every trigger so changes take effect at the next run
            PeriodicTrigger periodicTrigger = new PeriodicTrigger(Duration.ofSeconds(interval));
            // With the default fixed-delay mode, the next run is the last completion plus the
            // interval.
            return periodicTrigger.nextExecution(triggerContext);
        });
    }
}
