/*
 * Exercises Runner's error-absorbing helpers, ThreadUtils' submission, thread-value and
 * keyed-delay features, and ScheduleUtil's fixed-rate scheduling. Asynchronous results are awaited
 * on latches capped at three seconds, so a callback that never runs fails the test instead of
 * hanging it.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.ScheduleUtil;
import cn.lanlevo.boot.common.util.ThreadUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RunnerTest {

    @Test
    void runnerSwallowsErrorsAndGivesDefaults() throws Exception {
        assertEquals("d", Runner.safeRunReturn(() -> { throw new IllegalStateException(); }, "d"));
        assertNull(Runner.safeRun(false, () -> "x"));
        // Results keep input order, so 1 and 2 map to 2 and 4; the cast selects the Collection
        // overload.
        assertEquals(List.of(2, 4), Runner.safeRunAsync((Integer i) -> i * 2, (java.util.Collection<Integer>) List.of(1, 2)));
        ThreadUtils.put("user", "u1");
        // A value put on the test thread must be visible inside the pooled task.
        assertEquals("u1", ThreadUtils.submit(() -> ThreadUtils.get("user")).get());
        assertEquals("v", ThreadUtils.virtualSubmit(() -> "v").get());
        // a task that throws on a given pool reaches the worker thread's uncaught-exception handler
        CountDownLatch failed = new CountDownLatch(1);
        ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setUncaughtExceptionHandler((th, ex) -> failed.countDown());
            return t;
        });
        // The thrown exception must reach the factory's handler, which releases the latch.
        ThreadUtils.execute(pool, () -> { throw new IllegalStateException("task"); });
        assertTrue(failed.await(3, TimeUnit.SECONDS));
        pool.shutdown();
    }

    @Test
    void delayedAndScheduledTasks() throws Exception {
        List<Serializable> ran = new CopyOnWriteArrayList<>();
        CountDownLatch latch = new CountDownLatch(2);
        // With 300 ms for a and 50 ms for c, c runs first. b is cancelled before its 100 ms
        // elapse; since b never counts down, running it would show up only as an extra entry in
        // ran.
        ThreadUtils.delay("a", k -> { ran.add(k); latch.countDown(); }, 300);
        ThreadUtils.delay("b", k -> ran.add(k), 100);
        ThreadUtils.delayCancel("b");
        ThreadUtils.delay("c", k -> { ran.add(k); latch.countDown(); }, 50);
        assertTrue(latch.await(3, TimeUnit.SECONDS));
        assertEquals(List.of("c", "a"), ran);

        CountDownLatch scheduled = new CountDownLatch(3);
        // Uses zero initial delay and a 20 ms period; three runs release the latch, and the test
        // never cancels the schedule.
        ScheduleUtil.scheduleAtFixedRate(scheduled::countDown, 0, 20, TimeUnit.MILLISECONDS);
        assertTrue(scheduled.await(3, TimeUnit.SECONDS));
    }
}
