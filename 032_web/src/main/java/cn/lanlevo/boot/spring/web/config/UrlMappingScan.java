/*
 * Builds a lookup table of every @UrlMapping handler method on the application's @RestController
 * beans, keyed by the URI that UrlMappingData computes. The constructor only stores its inputs.
 * init must run once before urlMappings or fetchByUrl return anything, and a second run would fail
 * the duplicate check on its first entry. Each controller also carries its Swagger Tag name and
 * the first configured URI prefix whose package pattern matches its class name.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.data.UriPrefix;
import cn.lanlevo.boot.spring.web.data.UrlMappingData;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
public class UrlMappingScan {
    private LanlevoWebConfig config;
    private final ApplicationContext applicationContext;
    /**
     * The key is componentUri(). The map is filled only by init and only read afterwards.
     */
    private final Map<String, UrlMappingData> uriMapping = new HashMap<>();

    public UrlMappingScan(ApplicationContext applicationContext, LanlevoWebConfig config) {
        this.applicationContext = applicationContext;
        this.config = config;
    }

    private String getContextPath() {
        Environment env = applicationContext.getEnvironment();
        String path = env.getProperty("server.servlet.context-path");
        // Unset, empty and "/" all yield "". A value such as "/api" is returned unchanged.
        if (Checker.isEmpty(path) || Objects.equals("/", path)) {
            return "";
        }
        return path;
    }

    public Collection<UrlMappingData> urlMappings() {
        return uriMapping.values();
    }

    public UrlMappingData fetchByUrl(String url) {
        return uriMapping.get(url);
    }

    private UriPrefix getUriPrefix(String className) {
        List<UriPrefix> prefixes = config.getPrefixes();
        // The first match in list order wins. A null result means no pattern matched, and that
        // null is passed on to UrlMappingData.
        for (UriPrefix prefix : prefixes) {
            if (UrlMatch.match(prefix.getPkg(), className)) {
                return prefix;
            }
        }
        return null;
    }

    public void init() {
        String path = getContextPath();

        Collection<Object> handlers = applicationContext.getBeansWithAnnotation(RestController.class).values();

        for (Object handler : handlers) {
            Class<?> clazz = handler.getClass();
            // findAnnotation also searches superclasses and interfaces, so the annotation still
            // resolves when the bean is a proxy subclass. A null result means the class itself has
            // no mapping.
            UrlMapping clsMapping = AnnotationUtils.findAnnotation(clazz, UrlMapping.class);
            Tag tag = AnnotationUtils.findAnnotation(clazz, Tag.class);
            String tagName = null;
            if (Checker.isNotEmpty(tag)) {
                tagName = tag.name();
            }
            UriPrefix uriPrefix = getUriPrefix(clazz.getName());
            // getMethods returns only public methods, inherited ones included, so only public
            // handler methods are registered.
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                UrlMapping mapping = AnnotationUtils.findAnnotation(method, UrlMapping.class);
                if (mapping != null) {
                    UrlMappingData data = UrlMappingData.of(handler, method, clsMapping, mapping, tagName, path, uriPrefix);
                    // A second method with the same componentUri throws DUPLICATE_ERROR out of
                    // init instead of overwriting the first. This fails the bean creation in
                    // UrlMappingScanConfiguration.
                    if (uriMapping.containsKey(data.componentUri())) {
                        log.warn("Path: {} is duplicate at: {}({}) => {}({})", data.componentValue(), handler.getClass().getName(), data.getClsAuth(), method.getName(), data.selfAuth());
                        throw SysCode.DUPLICATE_ERROR.exception("Path: " + data.componentValue() + " is duplicate at: " + handler.getClass().getName() + "=>" + method.getName());
                    }

                    log.debug("Path: {} add by : {}({}) => {}({}) ", data.componentValue(), handler.getClass().getName(), data.getClsAuth(), method.getName(), data.selfAuth());
                    uriMapping.put(data.componentUri(), data);
                }
            }
        }
    }
}
