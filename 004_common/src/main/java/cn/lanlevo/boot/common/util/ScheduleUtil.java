package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.extend.NamingThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleUtil {

    /**
     * 一个定时的线程池
     */
    private static ScheduledExecutorService executorService = Executors.newScheduledThreadPool(3, new NamingThreadFactory("schedule"));

    /**
     * 延时任务执行
     *
     * @param runnable
     * @param delay    延时的时间
     * @param unit     延时的时间单位
     */
    public static void schedule(Runnable runnable, long delay, TimeUnit unit) {
        executorService.schedule(runnable, delay, unit);
    }


    /**
     * 定时执行任务
     *
     * @param runnable
     * @param initDelay
     * @param period
     * @param unit
     */
    public static void scheduleAtFixedRate(Runnable runnable, long initDelay, long period, TimeUnit unit) {
        // If one run throws, later runs are dropped. Runs never overlap. The returned future is
        // discarded, so the task cannot be cancelled from here.
        executorService.scheduleAtFixedRate(runnable, initDelay, period, unit);
    }

}
