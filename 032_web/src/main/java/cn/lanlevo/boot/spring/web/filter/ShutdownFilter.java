/*
 * Lets requests through only while a running flag is set. After shutdown() is called, every later
 * request is answered with SERVICE_UNAVAILABLE, and the chain is not called.
 */
package cn.lanlevo.boot.spring.web.filter;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ShutdownFilter implements Filter {
    @Autowired
    private LanlevoWebConfig config;

    /**
     * An AtomicBoolean, so a shutdown set from another thread is seen by request threads; this
     * class has no way to set it back to true.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(true);

    public void shutdown() {
        isRunning.set(false);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        if (isRunning.get()) {
            chain.doFilter(request, servletResponse);
        } else {
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            // Uses the same simple-result flag as RequestFirstFilter's error writes.
            RequestUtils.write(response, SysCode.SERVICE_UNAVAILABLE, config.getConnect().isSimpleResult());
        }
    }

}
