/*
 * Thread factory that names threads with a fixed prefix and a counter starting at 1, for example
 * "worker1", then "worker2". Other thread settings come from the creating thread.
 */
package cn.lanlevo.boot.common.util.extend;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程命名: name + 序号
 */
public class NamingThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger counter = new AtomicInteger();

    public NamingThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + counter.incrementAndGet());
    }
}
