/*
 * Marks a Spring bean as a CRUD endpoint: the bean is registered as a component, its path selects
 * it from the second URI segment, and around names the hook class created for each matched bean.
 */
package cn.lanlevo.boot.spring.starter.annotation;

import cn.lanlevo.boot.spring.starter.handler.CrudAroundHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * @CrudController
 * 注解只能在IService实现类使用 @Service @Repository @Controller @Component
 * @param around 会在 访问时 around.before around.after方法被调用
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface CrudController {

    /**
     *  访问路径
     */
    String path();

    @AliasFor(annotation = Component.class)
    String value() default "";

    // When left as the base class, every hook does nothing.
    Class<? extends CrudAroundHandler> around() default CrudAroundHandler.class;
}
