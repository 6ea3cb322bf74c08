/*
 * Holds one URL-mapped handler method plus its class- and method-level mapping settings, built by
 * the static of() from a target object, a Method and the two UrlMapping annotations. The
 * component* methods join prefix, class path and method path into full paths and display strings,
 * and match() tests a request URI against the joined path. Method-level settings come first, with
 * class-level values or the tag name as fallbacks. Every component* method reads uriPrefix, so
 * instances built by of() always carry a non-null prefix object.
 */
package cn.lanlevo.boot.spring.web.data;

import cn.lanlevo.boot.common.crypt.UrlCoder;
import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Sets;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.enums.AuthType;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.lang.reflect.Method;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * URL映射数据
 */
@Schema(name = "URL映射数据", description = "URL映射数据信息")
@Getter
@Setter
@Slf4j
public class UrlMappingData extends Base {

    /** 所在对象 */
    @JsonIgnore
    @Schema(description = "所在对象")
    private Object object;

    /** 绑定的函数 */
    @JsonIgnore
    @Schema(description = "绑定的函数")
    private Method method;

    /**
     * Taken from method.getParameterTypes() in of(), so it always matches the bound method.
     */
    @JsonIgnore
    @Schema(description = "参数类型列表")
    private Class<?>[] parameterTypes;

    /**
     * Used only by componentValue(); componentUri() and match() leave it out.
     */
    @Schema(description = "环境路径")
    private String contextPath;

    /** URL前缀配置 */
    @Schema(description = "URL前缀配置")
    private UriPrefix uriPrefix;

    /** 类路径配置 */
    @Schema(description = "类路径配置")
    private String clsValue;

    /** 类标题 */
    @Schema(description = "类标题")
    private String clsTitle;

    /** 类描述 */
    @Schema(description = "类描述")
    private String clsMark;

    /** 类所需权限 */
    @Schema(description = "类所需权限")
    private Set<AuthType> clsAuth;

    /** 映射路径 */
    @Schema(description = "映射路径")
    private String value;

    /** 函数标题 */
    @Schema(description = "函数标题")
    private String title;

    /** 函数描述 */
    @Schema(description = "函数描述")
    private String mark;

    /** 是否需要请求加密 */
    @Schema(description = "是否需要请求加密")
    private boolean requestEncrypted;

    /** 是否需要返回加密 */
    @Schema(description = "是否需要返回加密")
    private boolean responseEncrypted;

    /** 函数所需权限,优先级比类高 */
    @Schema(description = "函数所需权限,优先级比类高")
    private Set<AuthType> auth;

    /**
     * True only when the prefix's package string contains "controller.admin"; a missing prefix or
     * empty package gives false.
     */
    public boolean isAdmin() {
        if (Checker.isEmpty(uriPrefix)) {
            return false;
        }
        if (Checker.isEmpty(uriPrefix.getPkg())) {
            return false;
        }
        return uriPrefix.getPkg().contains("controller.admin");
    }

    /**
     * Compares against componentUri(), which has no context path, so callers should pass a
     * context-relative URI.
     */
    public boolean match(String uri) {
        return UrlMatch.match(componentUri(), uri);
    }

    /**
     * Method auth wins when non-empty; otherwise the class auth is returned. of() stores null for
     * an empty annotation auth array, so the result can be null when neither level sets any.
     */
    public Set<AuthType> selfAuth() {
        return Checker.isEmpty(auth) ? clsAuth : auth;
    }

    /**
     * Same join as componentUri() with the context path put in front, e.g. context "/app", prefix
     * "/api", class "/user", method "/list".
     */
    public String componentValue() {
        return UrlCoder.mergePathWithoutProto(contextPath, uriPrefix.getPrefix(), clsValue, value);
    }

    public String componentUri() {
        return UrlCoder.mergePathWithoutProto(uriPrefix.getPrefix(), clsValue, value);
    }

    /**
     * An empty method title gives "", even when a class title exists.
     */
    public String componentTitle() {
        if (Checker.isEmpty(title)) {
            return "";
        }
        // The " - " separator appears only when both class and method titles are non-empty; intro
        // "Admin", clsTitle "User", title "List" gives "Admin-User - List", and with no clsTitle
        // gives "Admin-List".
        return String.format("%s-%s%s%s", uriPrefix.getIntro(), Checker.isEmpty(clsTitle) ? "" : clsTitle, Checker.hasEmpty(clsTitle, title) ? "" : " - ", title);
    }

    /**
     * Built like componentTitle() but without the hyphen after the intro: intro "Admin", clsMark
     * "User", mark "List" gives "AdminUser - List".
     */
    public String componentMark() {
        if (Checker.isEmpty(mark)) {
            return "";
        }
        return String.format("%s%s%s%s", uriPrefix.getIntro(), Checker.isEmpty(clsMark) ? "" : clsMark, Checker.hasEmpty(clsMark, mark) ? "" : " - ", mark);
    }

    /**
     * 提取URL映射数据信息
     *
     * @param object 所在对象
     * @param method 绑定的函数
     * @param classUrlMapping 类映射路径
     * @param methodUrlMapping 函数映射路径
     * @param tagName 标签名称
     * @param contextPath 环境路径
     * @param uriPrefix URL前缀配置
     *
     * @return Url映射数据
     */
    public static UrlMappingData of(Object object, Method method, UrlMapping classUrlMapping, UrlMapping methodUrlMapping, String tagName, String contextPath, UriPrefix uriPrefix) {

        // 初始化URL映射数据
        var data = new UrlMappingData();

        // 设置所在对象
        data.setObject(object);

        // 设置绑定的函数
        data.setMethod(method);

        // 设置参数列表
        data.setParameterTypes(method.getParameterTypes());

        // 设置环境路径
        data.setContextPath(contextPath);

        // 配置空处理
        if (uriPrefix == null) {
            uriPrefix = new UriPrefix();
            uriPrefix.setPkg("");
            uriPrefix.setIntro("");
            uriPrefix.setPrefix("");
        }

        // 设置URL映射前缀
        data.setUriPrefix(uriPrefix);

        // 判读类映射路径是否存在
        if (Checker.isNotEmpty(classUrlMapping)) {

            // 设置映射路径
            data.setClsValue(classUrlMapping.value());

            // 设置标题
            data.setClsTitle(Checker.isEmpty(classUrlMapping.title()) ? tagName : classUrlMapping.title());

            // 设置描述
            data.setClsMark(Checker.isEmpty(classUrlMapping.mark()) ? tagName : classUrlMapping.mark());

            // 设置权限
            data.setClsAuth(Checker.isEmpty(classUrlMapping.auth()) ? null : Sets.of(classUrlMapping.auth()));
        } else {
            // 设置标题
            data.setClsTitle(tagName);

            // 设置描述
            data.setClsMark(tagName);
        }

        // 判读函数映射路径是否存在
        if (Checker.isNotEmpty(methodUrlMapping)) {

            // 设置映射路径
            data.setValue(methodUrlMapping.value());

            // 设置标题
            data.setTitle(methodUrlMapping.title());

            // 设置描述
            data.setMark(methodUrlMapping.mark());

            // 设置是否需要请求加密
            data.setRequestEncrypted(methodUrlMapping.requestEncrypted());

            // 设置返回加密状态
            data.setResponseEncrypted(methodUrlMapping.responseEncrypted());

            // 设置函数权限
            data.setAuth(Checker.isEmpty(methodUrlMapping.auth()) ? null : Sets.of(methodUrlMapping.auth()));
        }
        // Without a class mapping, clsValue and clsAuth stay null; without a method mapping,
        // value, title and mark stay null, both encryption flags are false, and
        // componentTitle()/componentMark() return "".
        return data;
    }

}
