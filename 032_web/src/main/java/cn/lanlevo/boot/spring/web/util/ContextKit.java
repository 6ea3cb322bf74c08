/*
 * Stores the ApplicationContext that Spring hands this component in a static field. Static
 * methods, and code running on pool threads, can then fetch beans and publish events without
 * injection.
 */
package cn.lanlevo.boot.spring.web.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 上下文, 供静态方法和线程池中的代码取 Bean、发布事件
 */
@Component
public class ContextKit implements ApplicationContextAware {

    /**
     * Null until Spring has created this bean, so getBean and publishEvent fail if they are called
     * before that.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        ContextKit.context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    public static void publishEvent(Object event) {
        context.publishEvent(event);
    }
}
