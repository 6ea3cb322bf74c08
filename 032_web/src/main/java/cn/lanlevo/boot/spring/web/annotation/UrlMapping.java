/*
 * Bundles Spring request mapping, the OpenAPI operation description and an ActionMapping command
 * number into one annotation for controller classes or methods, forwarding attributes to those
 * meta-annotations through AliasFor. By default a mapped endpoint accepts GET and POST and both
 * consumes and produces JSON UTF-8 or any media type. The attributes without an alias (agent, ip,
 * cusCheck, cusValue, loginId, auth) are read directly by UrlMappingAspect, which gates each call
 * according to the auth types listed.
 */
package cn.lanlevo.boot.spring.web.annotation;

import cn.lanlevo.boot.common.annotation.ActionMapping;
import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.spring.web.enums.AuthType;

import io.swagger.v3.oas.annotations.Operation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 自定义的控制URL Mapping注解
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RequestMapping
@Operation
@ActionMapping
public @interface UrlMapping {

    // Forwarded to ActionMapping's cmd attribute, so the command number is visible wherever that
    // meta-annotation is looked up; 0 is the default.
    @AliasFor(annotation = ActionMapping.class, attribute = "cmd")
    int cmd() default 0;

    /**
     * @see RequestMapping#value()
     */
    @AliasFor(annotation = RequestMapping.class, attribute = "value")
    String value() default "";

    /**
     * @see RequestMapping#consumes()
     */
    @AliasFor(annotation = RequestMapping.class, attribute = "consumes")
    String[] consumes() default {RequestHeader.HEADER_CONT_TYPE_JSON_UTF8, MediaType.ALL_VALUE};

    /**
     * @see RequestMapping#produces()
     */
    @AliasFor(annotation = RequestMapping.class, attribute = "produces")
    String[] produces() default {RequestHeader.HEADER_CONT_TYPE_JSON_UTF8, MediaType.ALL_VALUE};

    /**
     * @see RequestMapping#method()
     */
    @AliasFor(annotation = RequestMapping.class, attribute = "method")
    RequestMethod[] method() default {RequestMethod.GET, RequestMethod.POST};

    // Carries no AliasFor, so none of the meta-annotations receive this flag or responseEncrypted;
    // only code that reads UrlMapping itself can see them.
    boolean requestEncrypted() default true;

    boolean responseEncrypted() default true;

    /**
     * @see Operation#summary()
     */
    @AliasFor(annotation = Operation.class, attribute = "summary")
    String title() default "";

    /**
     * @see Operation#description()
     */
    @AliasFor(annotation = Operation.class, attribute = "description")
    String mark() default "";

    /**
     * 验证UA
     */
    String agent() default "";

    /**
     * 验证IP
     */
    String[] ip() default {};

    /**
     * 验证自定义的 Header
     */
    String cusCheck() default "";

    /**
     * 自定义Header的对应的值
     */
    String cusValue() default "";

    /**
     * 验证登录对应的ID
     */
    String loginId() default "";

    /**
     * 验证鉴权/鉴权
     */
    AuthType[] auth() default {};
}
