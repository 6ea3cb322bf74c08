/*
 * Supplies the executor that Spring's @Async methods run on, only when
 * spring.threads.virtual.enabled is "true". Each async call then runs on a fresh virtual thread
 * from ThreadUtils.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.common.util.ThreadUtils;

import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.support.TaskExecutorAdapter;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;

@Slf4j
@Configuration
@ConditionalOnProperty(prefix = "spring.threads.virtual", name = "enabled", havingValue = "true")
@EnableAsync
public class AsyncTaskConfiguration implements AsyncConfigurer {
    @Override
    public Executor getAsyncExecutor() {
        log.debug("AsyncTaskConfiguration getAsyncExecutor initialization completed");
        // The JDK executor is wrapped so that Spring can use it as a TaskExecutor, and the
        // "AsyncExecutor" name sets it apart from the other virtual-thread executors.
        return new TaskExecutorAdapter(ThreadUtils.newVirtualThreadPerTaskExecutor("AsyncExecutor"));
    }
}
