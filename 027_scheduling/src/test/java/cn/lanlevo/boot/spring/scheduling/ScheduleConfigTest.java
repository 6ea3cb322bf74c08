/*
 * Starts a scheduling context with a ScheduleConfig whose interval is 1 and captures its log with
 * a ListAppender for about 2.5 seconds. It then counts the lines starting with Run At as the
 * number of runs.
 */
package cn.lanlevo.boot.spring.scheduling;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

import static org.junit.jupiter.api.Assertions.*;

class ScheduleConfigTest {

    @Configuration
    @EnableScheduling
    static class App {
        @Bean
        ScheduleConfig scheduleConfig() {
            ScheduleConfig config = new ScheduleConfig();
            config.setInterval(1);
            return config;
        }
    }

    @Test
    void runsEveryInterval() throws Exception {
        Logger logger = (Logger) LoggerFactory.getLogger(ScheduleConfig.class);
        // The runs are logged at debug level, so the level is lowered for the appender to see
        // them.
        logger.setLevel(Level.DEBUG);
        ListAppender<ILoggingEvent> runs = new ListAppender<>();
        runs.start();
        logger.addAppender(runs);
        // Closing the context stops the schedule, so no runs are added after the wait.
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(App.class)) {
            Thread.sleep(2500);
        }
        long count = runs.list.stream().filter(e -> e.getFormattedMessage().startsWith("Run At : ")).count();
        // The range allows 2 to 4 runs in 2.5 seconds, which is about one a second plus timing
        // slack.
        assertTrue(count >= 2 && count <= 4, "runs: " + count);
    }
}
