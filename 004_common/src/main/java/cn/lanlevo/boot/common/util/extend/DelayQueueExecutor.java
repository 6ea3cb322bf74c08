/*
 * Runs a consumer after a delay on a single daemon worker thread that takes due tasks from a
 * DelayQueue. TASKS maps each key to its latest pending task. run replaces an older task for the
 * same key and removes it from the queue, and cancel removes a task. The worker executes a task
 * only if it is still the one mapped to its key.
 */
package cn.lanlevo.boot.common.util.extend;

import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.UUID;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

/**
 * 基于 DelayQueue 的延迟执行; 同一个 key 再次提交会替换之前的任务
 */
@Slf4j
public final class DelayQueueExecutor {

    private static final DelayQueue<Task> QUEUE = new DelayQueue<>();
    private static final Map<Serializable, Task> TASKS = new ConcurrentHashMap<>();

    static {
        Thread worker = new Thread(DelayQueueExecutor::loop, "DelayQueueExecutor");
        worker.setDaemon(true);
        worker.start();
    }

    public static void run(Serializable key, Consumer<Serializable> consumer, long millis) {
        // A null key gets a random uuid, and since that key is never returned, the caller cannot
        // replace or cancel the task.
        Task task = new Task(key == null ? UUID.uuid() : key, consumer, System.currentTimeMillis() + millis);
        Task old = TASKS.put(task.key, task);
        if (old != null) {
            QUEUE.remove(old);
        }
        QUEUE.put(task);
    }

    public static void cancel(Serializable key) {
        if (key == null) {
            return;
        }
        Task old = TASKS.remove(key);
        if (old != null) {
            QUEUE.remove(old);
        }
    }

    private static void loop() {
        while (true) {
            try {
                Task task = QUEUE.take();
                // The two-argument remove skips a task that was replaced or cancelled after it
                // became due, and it frees the key before the consumer runs.
                if (TASKS.remove(task.key, task)) {
                    Runner.safeRun(task.consumer, task.key);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private record Task(Serializable key, Consumer<Serializable> consumer, long at) implements Delayed {
        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(at - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed o) {
            // Orders tasks by due time and casts the other element, so the queue must hold only
            // Task instances.
            return Long.compare(at, ((Task) o).at);
        }
    }
}
