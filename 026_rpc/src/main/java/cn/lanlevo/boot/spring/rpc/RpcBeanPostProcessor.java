/*
 * Spring picks this component up as a bean post-processor and calls it after each bean finishes
 * initializing; it hands every bean back unchanged, so the container keeps the original instances.
 */
package cn.lanlevo.boot.spring.rpc;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class RpcBeanPostProcessor implements BeanPostProcessor {

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // Returning the same object means no proxy or wrapper replaces the bean.
        return bean;
    }
}
