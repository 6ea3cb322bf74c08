/*
 * Wraps callbacks so that any exception is logged through the class logger and swallowed, giving
 * back null, a default value, a partial result or nothing. The async variants hand work to
 * ThreadUtils' shared system pool. The void ones use execute and return at once; the
 * value-returning ones submit and then block on Future.get, so the caller still waits for the
 * result. safeRunReturn is the core of the returning forms, and the loop helpers catch per element
 * so one failing item does not stop the rest. safeRunAsyncWithTimeout instead runs on
 * CompletableFuture's default async executor.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.function.CallbackWithException;
import cn.lanlevo.boot.common.util.function.ConsumerWithException;
import cn.lanlevo.boot.common.util.function.FunctionWithException;
import cn.lanlevo.boot.common.util.function.KVConsumer;
import cn.lanlevo.boot.common.util.function.SupplierWithException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class Runner {

    /**
     * 将回调中的错误隐蔽
     *
     * @param callback
     */
    public static void safeRun(CallbackWithException callback) {
        try {
            callback.call();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 异步安全调用
     *
     * @param callback
     */
    public static void safeRunAsync(CallbackWithException callback) {
        // The callback runs later on a system-pool thread; this method returns at once, and any
        // failure is only logged on that thread.
        ThreadUtils.execute(() -> {
            try {
                callback.call();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    /**
     * 携带数据异步
     *
     * @param data
     * @param callback
     * @param <T>
     */
    public static <T> void safeRunWithDataAsync(T data, ConsumerWithException<T> callback) {
        // data is captured now and passed to the callback when the pool thread runs it.
        ThreadUtils.execute(() -> {
            try {
                callback.accept(data);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    /**
     * 异常运行,返回默认值
     *
     * @param function
     * @param defaultValue
     * @param <T>
     * @return
     */
    public static <T> T safeRunReturn(SupplierWithException<T> function, T defaultValue) {
        // val stays null when function throws, so a thrown exception and a null result both end in
        // Convert.getOrDft(val, defaultValue); a supplier that throws, with default 0, gives 0.
        T val = null;
        try {
            val = function.get();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return Convert.getOrDft(val, defaultValue);
    }

    /**
     * 带返回的回调,自动捕获异常
     *
     * @param function
     * @param <T>
     * @return
     */
    public static <T> T safeRun(SupplierWithException<T> function) {
        // The same as safeRunReturn with a null default, so any failure gives null.
        return safeRunReturn(function, null);
    }

    /**
     * 当isRun=true方法有效
     *
     * @param isRun
     * @param function
     * @param <T>
     * @return
     */
    public static <T> T safeRun(boolean isRun, SupplierWithException<T> function) {
        // With isRun false the function is never called and null is returned.
        if (!isRun) {
            return null;
        }
        return safeRunReturn(function, null);
    }

    /**
     * 安全返回值
     *
     * @param function
     * @param defaultValue
     * @param <T>
     * @return
     */
    public static <T> T safeRunAsync(SupplierWithException<T> function, T defaultValue, Long timeout) {
        // The task is wrapped in safeRun, so the future never completes exceptionally; failures of
        // the function show up as a null result.
        Future<T> future = ThreadUtils.submit(() -> safeRun(function));
        // A null timeout waits without limit. Otherwise get waits that many milliseconds, and a
        // TimeoutException is caught by safeRun, giving null and then defaultValue. With timeout
        // 500 and a two-second task, defaultValue comes back after about 500 ms, and since the
        // future is not cancelled the task keeps running.
        T res = safeRun(() -> Checker.isEmpty(timeout) ? future.get() : future.get(timeout, TimeUnit.MILLISECONDS));
        return Convert.getOrDft(res, defaultValue);
    }

    /**
     * 安全返回值
     *
     * @param function
     * @param defaultValue
     * @param <T>
     * @return
     */
    public static <T> T safeRunAsync(SupplierWithException<T> function, T defaultValue) {
        // Passing a null timeout makes the overload wait until the task finishes.
        return safeRunAsync(function, defaultValue, null);
    }

    /**
     * 安全返回值
     *
     * @param function
     * @param <T>
     * @return
     */
    public static <T> T safeRunAsync(SupplierWithException<T> function) {
        return safeRunAsync(function, null);
    }

    /**
     * 异步 超时处理
     *
     * @param function
     * @param timeout
     * @param <T>
     * @return
     */
    public static <T> T safeRunAsyncWithTimeout(SupplierWithException<T> function, long timeout) {
        // Runs on CompletableFuture's default async executor, not on a ThreadUtils pool.
        CompletableFuture<T> future =
                CompletableFuture.supplyAsync(() -> safeRun(function));
        // After timeout milliseconds the future completes exceptionally with a TimeoutException;
        // get then throws, safeRun catches it, and null is returned, since this variant has no
        // default value.
        future.orTimeout(timeout, TimeUnit.MILLISECONDS);
        return safeRun(() -> future.get());
    }

    /**
     * 安全的循环调用
     *
     * @param consumer
     * @param list
     * @param <T>
     */
    public static <T> void safeForEach(ConsumerWithException<T> consumer, Collection<T> list) {
        // An empty collection returns without calling the consumer.
        if (Checker.isEmpty(list)) {
            return;
        }
        for (T data : list) {
            try {
                // A failing element is logged and the loop goes on with the next one.
                consumer.accept(data);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }


    /**
     * 将回调中的错误隐蔽
     *
     * @param consumer
     * @param data
     */
    public static <T> void safeRun(Consumer<T> consumer, T data) {
        // A plain Consumer can throw only unchecked exceptions; those are logged and swallowed as
        // in the ConsumerWithException overload.
        try {
            consumer.accept(data);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 将回调中的错误隐蔽
     *
     * @param consumer
     * @param data
     */
    public static <T> void safeRun(ConsumerWithException<T> consumer, T data) {
        try {
            consumer.accept(data);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 将回调中的错误隐蔽
     *
     * @param consumer
     * @param data
     */
    public static <T> void safeRunAsync(ConsumerWithException<T> consumer, T data) {
        ThreadUtils.execute(() -> {
            try {
                consumer.accept(data);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    /**
     * 将回调中的错误隐蔽
     *
     * @param consumer
     * @param data
     */
    public static <T, R> R safeRun(FunctionWithException<T, R> consumer, T data) {
        // A null function returns null without running; an exception also gives null, so callers
        // cannot tell a failure from a null result.
        if (consumer == null) {
            return null;
        }
        try {
            return consumer.apply(data);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 异步调用 function
     *
     * @param consumer
     * @param data
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> R safeRunAsync(FunctionWithException<T, R> consumer, T data) {
        // The work moves to a system-pool thread, but the caller blocks in future.get below, so it
        // still waits for the result.
        Future<R> future = ThreadUtils.submit(() -> {
            try {
                return consumer.apply(data);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return null;
        });
        return safeRun(() -> future.get());
    }

    /**
     * 安全返回
     *
     * @param consumer
     * @param list
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> List<R> safeRunAsync(FunctionWithException<T, R> consumer, Collection<T> list) {
        List<Future<R>> futures = new ArrayList<>();
        // All tasks are submitted before any result is awaited, so they run side by side in the
        // pool.
        for (T data : list) {
            Future<R> future = ThreadUtils.submit(() -> {
                try {
                    return consumer.apply(data);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                return null;
            });
            futures.add(future);
        }
        List<R> results = new ArrayList<>();
        // Results are gathered in submission order, but empty results and failed tasks are
        // skipped, so positions may not match the input: for inputs [a, b, c] where b fails, the
        // list is [f(a), f(c)].
        for (Future<R> future : futures) {
            try {
                R res = future.get();
                if (Checker.isNotEmpty(res)) {
                    results.add(res);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return results;
    }

    /**
     * 循环
     *
     * @param count
     * @param consumer
     */
    public static void foreach(int count, IntConsumer consumer) {
        // A count of zero or less runs nothing; each index from 0 to count-1 is tried on its own.
        for (int i = 0; i < count; i++) {
            try {
                consumer.accept(i);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 安全循环调用
     *
     * @param list
     * @param consumer
     * @param <T>
     */
    public static <T> void foreach(T[] list, Consumer<T> consumer) {
        // An empty array returns without calling the consumer.
        if (Checker.isEmpty(list)) {
            return;
        }
        for (T t : list) {
            try {
                consumer.accept(t);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    public static <T> void foreach(Collection<T> list, Consumer<T> consumer) {
        // An empty collection returns without calling the consumer; one failing element does not
        // stop the rest.
        if (Checker.isEmpty(list)) {
            return;
        }
        for (T t : list) {
            try {
                consumer.accept(t);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 安全跑kv
     *
     * @param map
     * @param consumer
     * @param <K>
     * @param <V>
     */
    public static <K, V> void foreach(Map<K, V> map, KVConsumer<K, V> consumer) {
        // Pairs are visited in the map's own iteration order; a failing pair is logged and the
        // rest still run.
        if (Checker.isEmpty(map)) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            try {
                consumer.apply(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 安全关闭
     *
     * @param closeable
     */
    public static void safeClose(AutoCloseable closeable) {
        // A null resource is ignored, and a failure in close is logged rather than thrown.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 安全的睡眠
     *
     * @param duration
     */
    public static void safeSleep(Duration duration) {
        try {
            // An interrupt ends the sleep early; it is logged and the thread's interrupt status is kept.
            Thread.sleep(duration);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }


}
