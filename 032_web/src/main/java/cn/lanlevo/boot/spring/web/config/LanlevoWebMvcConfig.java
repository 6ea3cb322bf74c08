/*
 * Registers the request-decrypting interceptor with Spring MVC. For each configured UriPrefix, it
 * also adds that prefix to the mappings of every handler class whose fully qualified name UrlMatch
 * matches against the prefix's package.
 */
package cn.lanlevo.boot.spring.web.config;

import cn.lanlevo.boot.spring.web.data.UriPrefix;
import cn.lanlevo.boot.spring.web.interceptor.DecodeRequestInterceptor;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Spring MVC: 注册请求解密拦截器, 并按包名给控制器路径加上 LanlevoWebConfig.prefixes 的前缀,
 * 与 UrlMappingScan 的映射一致
 */
@Configuration
public class LanlevoWebMvcConfig implements WebMvcConfigurer {

    @Autowired
    private LanlevoWebConfig config;

    @Autowired
    private DecodeRequestInterceptor decodeRequestInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(decodeRequestInterceptor);
    }

    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        // Each entry adds its own predicate. Spring tests that predicate against every handler
        // type when it builds the request mappings.
        for (UriPrefix prefix : config.getPrefixes()) {
            configurer.addPathPrefix(prefix.getPrefix(), clazz -> UrlMatch.match(prefix.getPkg(), clazz.getName()));
        }
    }
}
