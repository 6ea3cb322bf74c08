/*
 * Field annotation that, through JacksonAnnotationsInside, makes Jackson serialize the marked
 * field with DateFmtSerializer.
 */
package cn.lanlevo.boot.common.annotation;

import cn.lanlevo.boot.common.util.extend.DateFmtSerializer;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日期类型格式化显示
 */
@Inherited
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonSerialize(using = DateFmtSerializer.class)
public @interface DateFmt {

    /**
     * Default pattern is year-first with a 24-hour clock down to the second; a field can set its
     * own.
     */
    String fmt() default "yyyy-MM-dd HH:mm:ss";
}
