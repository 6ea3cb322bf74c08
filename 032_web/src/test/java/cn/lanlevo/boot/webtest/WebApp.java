/*
 * Spring Boot application used by the web module's tests. It imports the module configuration, two
 * controllers and ItemService, and adds a CacheService, an IPInterceptor whose blacklist tests can
 * edit, listeners that gather request-log and app-close events, and a filter that fails one path.
 * send and post are the HTTP helpers the tests call against the random port.
 */
package cn.lanlevo.boot.webtest;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.cache.impl.LocalCacheServiceImpl;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.spring.web.config.SpringLoadConfiguration;
import cn.lanlevo.boot.spring.web.event.AppCloseEvent;
import cn.lanlevo.boot.spring.web.event.RequestLogEvent;
import cn.lanlevo.boot.spring.web.interceptor.IPInterceptor;
import cn.lanlevo.boot.webtest.controller.admin.ItemController;
import cn.lanlevo.boot.webtest.controller.front.RuleController;

import jakarta.servlet.Filter;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;

/**
 * A caller's program on 032_web: its controllers, a CacheService, an IPInterceptor and event listeners.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import({SpringLoadConfiguration.class, RuleController.class, ItemController.class, ItemController.ItemService.class})
public class WebApp {

    // Static copy-on-write collections: they are shared by every test class in the JVM and filled
    // from threads other than the test's. Tests clear them before use.
    public static final List<RequestLogEvent> LOGS = new CopyOnWriteArrayList<>();
    public static final List<AppCloseEvent> CLOSES = new CopyOnWriteArrayList<>();
    public static final Set<String> BLACK_IPS = new java.util.concurrent.CopyOnWriteArraySet<>();

    @Bean
    CacheService cacheService() {
        return new LocalCacheServiceImpl();
    }

    @Bean
    IPInterceptor ipInterceptor() {
        return new IPInterceptor() {
            public Set<String> whiteIps() { return Set.of(); }

            public Set<String> blackIps() { return BLACK_IPS; }
        };
    }

    @EventListener
    public void onLog(RequestLogEvent event) {
        LOGS.add(event);
    }

    @EventListener
    public void onClose(AppCloseEvent event) {
        CLOSES.add(event);
    }

    /**
     * A filter behind RequestFirstFilter that fails for /filter-error.
     */
    @Bean
    FilterRegistrationBean<Filter> failingFilter() {
        FilterRegistrationBean<Filter> bean = new FilterRegistrationBean<>((req, res, chain) -> {
            // Casts because the servlet Filter lambda receives a plain ServletRequest.
            // getServletPath gives the path without the context path.
            if (((jakarta.servlet.http.HttpServletRequest) req).getServletPath().equals("/filter-error")) {
                // Thrown inside a filter, before any controller runs. WebRulesTest still expects a
                // JSON body with code 423 for it.
                throw SysCode.LOCKED.exception();
            }
            chain.doFilter(req, res);
        });
        bean.setOrder(0);
        return bean;
    }

    // A single client reused by every helper call.
    static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static HttpResponse<String> send(int port, String method, String path, String body, String... headers) throws Exception {
        // A null body sends no body and no Content-Type; any other body is sent as a JSON string.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) b.header("Content-Type", "application/json");
        // headers must alternate name and value, as HttpRequest.Builder.headers requires; an odd
        // count throws IllegalArgumentException.
        if (headers.length > 0) b.headers(headers);
        return CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static String post(int port, String path, String body, String... headers) throws Exception {
        // Returns only the body, so callers read the result code from the JSON, not the HTTP
        // status.
        return send(port, "POST", path, body, headers).body();
    }
}
