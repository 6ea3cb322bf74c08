/*
 * Annotation kept at runtime on classes or methods, so reflection can read its integer cmd.
 */
package cn.lanlevo.boot.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface ActionMapping {


    // Defaults to -1 when unset.
    int cmd() default -1;

}
