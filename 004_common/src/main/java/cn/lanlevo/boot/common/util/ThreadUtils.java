/*
 * Keeps two lazily created shared executors, a bounded platform-thread pool and a
 * virtual-thread-per-task executor, both wrapped by TtlExecutors so that TransmittableThreadLocal
 * values present at submit time reach the task's thread. The submit and execute methods route work
 * to one of them, or to a pool the caller passes in, which is wrapped on the fly. A
 * TransmittableThreadLocal holding a ConcurrentHashMap gives each thread a key-value store used by
 * put, get and clear, and its contents travel with tasks through those wrapped executors. Delayed
 * tasks are handed to DelayQueueExecutor.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.extend.DelayQueueExecutor;
import cn.lanlevo.boot.common.util.extend.NamingThreadFactory;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.alibaba.ttl.TtlCallable;
import com.alibaba.ttl.TtlRunnable;
import com.alibaba.ttl.threadpool.TtlExecutors;

import java.io.Serializable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class ThreadUtils {

    /**
     * Created on first use by getVirtualExecutor while holding SYSTEM_EXECUTOR_LOCK.
     */
    private static ExecutorService virtualExecutor = null;
    private static ExecutorService systemExecutor = null;
    /**
     * One lock guards both lazy fields, so the two getters also wait for each other.
     */
    private static final Object SYSTEM_EXECUTOR_LOCK = new Object();


    // 跨线程的数据对象
    private static final TransmittableThreadLocal<ConcurrentHashMap<Object, Object>> threadLocal = new TransmittableThreadLocal<>();

    /**
     * 代理线程池
     *
     * @param service
     * @return
     */
    public static ExecutorService proxy(ExecutorService service) {
        // An executor that is already wrapped is returned as is, so it is not wrapped twice.
        if (TtlExecutors.isTtlWrapper(service)) {
            return service;
        }
        return TtlExecutors.getTtlExecutorService(service);
    }


    /**
     * 默认的线程池
     *
     * @return
     */
    public static ExecutorService createThreadPoolExecutor(String name) {
        int num = Runtime.getRuntime().availableProcessors();
        // The core size equals the processor count, the maximum is twice that, and the queue holds
        // 50 tasks per processor; with 4 processors that is 4 core threads, 8 at most, and 200
        // queued tasks. Threads above the core size end after 10 idle minutes. When all threads
        // are busy and the queue is full, CallerRunsPolicy runs the task on the submitting thread,
        // so submit can hold up the caller instead of rejecting.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(num, 2 * num,
                10L, TimeUnit.MINUTES,
                new ArrayBlockingQueue<>(num * 50),
                new NamingThreadFactory(name),
                new ThreadPoolExecutor.CallerRunsPolicy());
        return TtlExecutors.getTtlExecutorService(executor);
    }

    /**
     * 使用jdk自带的虚拟线程池
     *
     * @param factoryName
     * @return
     */
    public static ExecutorService newVirtualThreadPerTaskExecutor(String factoryName) {
        // java 虚拟线程
        ThreadFactory factory = Thread.ofVirtual().name(factoryName + "#", 1).factory();
        // Each task gets a new virtual thread, named factoryName#1, factoryName#2 and so on.
        return TtlExecutors.getTtlExecutorService(Executors.newThreadPerTaskExecutor(factory));
    }

    /**
     * 获取系统的线程池
     *
     * @return
     */
    public static ExecutorService getSystemThreadPoolExecutor() {
        synchronized (SYSTEM_EXECUTOR_LOCK) {
            // Created once; every later call returns the same pool.
            if (systemExecutor == null) {
                systemExecutor = createThreadPoolExecutor("SysDefPoolExec");
            }
            return systemExecutor;
        }
    }

    /**
     * 获取虚拟线程池
     *
     * @return
     */
    public static ExecutorService getVirtualExecutor() {
        synchronized (SYSTEM_EXECUTOR_LOCK) {
            if (virtualExecutor == null) {
                virtualExecutor = newVirtualThreadPerTaskExecutor("SysDefVirtualExec");
            }
            return virtualExecutor;
        }
    }

    /**
     * 虚拟线程任务
     *
     * @param task
     * @param <T>
     * @return
     */
    public static <T> Future<T> virtualSubmit(Callable<T> task) {
        return getVirtualExecutor().submit(task);
    }


    public static void virtualExecute(Runnable task) {
        getVirtualExecutor().execute(task);
    }


    /**
     * 以系统线程池执行
     *
     * @param task
     * @param <T>
     * @return
     */
    public static <T> Future<T> submit(Callable<T> task) {
        return getSystemThreadPoolExecutor().submit(task);
    }


    /**
     * 以子线程池执行
     *
     * @param service
     * @param task
     * @param <T>
     * @return
     */
    public static <T> Future<T> submit(ExecutorService service, Callable<T> task) {
        // Both the pool and the task get TTL wrappers here, so a plain pool passed in still
        // carries the caller's transmittable values.
        return proxy(service).submit(TtlCallable.get(task));
    }

    /**
     * 以系统线程池执行
     *
     * @param task
     */
    public static void execute(Runnable task) {
        getSystemThreadPoolExecutor().execute(task);
    }

    /**
     * 以子线程池执行
     *
     * @param service
     * @param task
     */
    public static void execute(ExecutorService service, Runnable task) {
        // Uses execute, so an exception from the task is thrown on the worker thread, where the
        // pool's uncaught-exception handling sees it.
        proxy(service).execute(TtlRunnable.get(task));
    }

    /**
     * 基于 时间的延迟队列
     * 在millis毫秒之后执行 key有没有都可以
     *
     * @param key      key, or null
     * @param consumer 延迟执行的方法，传入的是输入
     * @param millis   超时时间，毫秒
     */
    public static void delay(Serializable key, Consumer<Serializable> consumer, long millis) {
        // The key may be null; delayCancel addresses a pending task by the same key.
        DelayQueueExecutor.run(key, consumer, millis);
    }

    /**
     * 取消某个 任务提交
     *
     * @param key
     */
    public static void delayCancel(Serializable key) {
        DelayQueueExecutor.cancel(key);
    }

    /**
     * 虽然是线程私域的，但不能保证对象静止的持久化
     *
     * @param key
     * @param value
     */
    public static void put(Object key, Object value) {
        // Unlike putIgnoreEmpty, an empty key or value throws IllegalArgumentException.
        if (Checker.isEmpty(key)) {
            throw new IllegalArgumentException("Key can not be empty");
        }
        if (Checker.isEmpty(value)) {
            throw new IllegalArgumentException("Value can not be empty");
        }
        ConcurrentHashMap<Object, Object> map = threadLocal.get();
        // The first put on a thread creates the map, and the set below stores it.
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        map.put(key, value);
        threadLocal.set(map);
    }

    /**
     * 清空当前线程的数据, 线程被复用 (例如处理下一个请求) 时不再带着上一次的值
     */
    public static void clear() {
        // Removes the whole map for the current thread, not a single key.
        threadLocal.remove();
    }

    /**
     * 当value 为空跳过
     *
     * @param key
     * @param value
     */
    public static void putIgnoreEmpty(Object key, Object value) {
        if (Checker.isEmpty(key)) {
            return;
        }
        if (Checker.isEmpty(value)) {
            return;
        }
        put(key, value);
    }


    /**
     * 获取对象
     * @param key
     * @param <T>
     * @return
     */
    public static <T> T get(Object key) {
        ConcurrentHashMap<Object, Object> map = threadLocal.get();
        if (map == null) {
            return null;
        }
        // Returns null when the thread has no map or no such key. The cast is unchecked, so a
        // value of another type fails with ClassCastException only where the caller uses it as T.
        return (T) map.get(key);
    }

    /**
     * 获取 或者预设值
     *
     * @param key
     * @param defaultVal
     * @param <T>
     * @return
     */
    public static <T> T getOr(Object key, T defaultVal) {
        // getOr("k", 5) when "k" was never put gives 5 through Convert.getOrDft.
        T val = get(key);
        return Convert.getOrDft(val, defaultVal);
    }

}
