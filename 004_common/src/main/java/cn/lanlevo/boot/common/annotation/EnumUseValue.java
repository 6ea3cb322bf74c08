/*
 * Runtime annotation for annotation types, methods and fields that itself carries Jackson's
 * JsonValue annotation.
 */
package cn.lanlevo.boot.common.annotation;

import com.fasterxml.jackson.annotation.JsonValue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME) //注解存活时间
@Target(value = {ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD}) //这里表示修改枚举的序列化
@JsonValue
public @interface EnumUseValue {
    // Flag stays true unless a use sets it false.
    boolean value() default true;
}
