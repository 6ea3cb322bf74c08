/*
 * Routes each HTTP request it receives to a DispatchManager by request path and writes the outcome
 * as a JSON result envelope. The constructor pulls the dispatch manager's application context, the
 * web config and the servlet context from Spring, so those beans must exist when the servlet is
 * built. For each request, the path is normalised, the body is read as a string, and both go to
 * the dispatch manager. Its return value is wrapped in a success result; any exception becomes a
 * server-error result with status 500.
 */
package cn.lanlevo.boot.spring.starter.servlet;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.spring.starter.dispatch.DispatchManager;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;

@Slf4j
public class CrudDispatcherServlet implements Servlet {

    private LanlevoWebConfig config;
    private final String contextPath;
    private DispatchManager dispatchManager;
    private ServletConfig servletConfig;

    /**
     * Context path is read once here and reused for every request; getBean fails if no bean named
     * "lanlevoWebConfig" or "servletContext" exists.
     */
    public CrudDispatcherServlet(ApplicationContext applicationContext) {
        this.dispatchManager = new DispatchManager(applicationContext);
        this.config = applicationContext.getBean("lanlevoWebConfig", LanlevoWebConfig.class);
        final ServletContext servletContext = applicationContext.getBean("servletContext", ServletContext.class);
        this.contextPath = servletContext.getContextPath();
    }

    private String readPostData(HttpServletRequest servletRequest) {
        return RequestUtils.readRequestBody(servletRequest);
    }

    private void service(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String uri = request.getRequestURI();
        // Collapses doubled slashes, then strips the leading context path, so "/app//user/list"
        // with context path "/app" becomes "/user/list" before dispatch.
        uri = uri.replaceAll("//", "/");
        uri = uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;
        // Set before dispatch so both the success and the error bodies are marked as JSON.
        response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);

        try {
            // Login data is only logged here and is not passed on to the dispatch manager.
            final LoginData loginData = RequestUtils.getLoginData();
            log.debug("Login Data: => {} ", loginData);
            final Object res = dispatchManager.handler(uri, readPostData(request));
            response.setStatus(HttpStatus.OK.value());
            final Result<Object> result = SysCode.SUCCESS.result();
            // With the simple-result setting on, the success message is cleared so the envelope
            // carries only the code and data.
            if (Objects.nonNull(config) && config.getConnect().isSimpleResult()) {
                result.setMessage(null);
            }
            result.setData(res);
            response.getWriter().write(result.toString());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            response.getWriter().write(SysCode.SERVER_ERROR.result().attached(e.getMessage()).toString());
        }

    }

    @Override
    public void service(ServletRequest servletRequest, ServletResponse servletResponse) throws ServletException, IOException {
        // Non-HTTP requests would fail this cast with a ClassCastException.
        service((HttpServletRequest) servletRequest, (HttpServletResponse) servletResponse);
    }

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        // Kept so getServletConfig can return it to the container.
        this.servletConfig = servletConfig;
        log.debug("CrudDispatcherServlet => init => servletConfig: {}", servletConfig);
    }

    @Override
    public ServletConfig getServletConfig() {
        log.debug("CrudDispatcherServlet => getServletConfig");
        return this.servletConfig;
    }

    @Override
    public String getServletInfo() {
        log.debug("CrudDispatcherServlet => getServletInfo");
        return "LanlevoCrudServlet";
    }

    @Override
    public void destroy() {
        // Drops references at shutdown; the container makes no further service calls after
        // destroy.
        this.servletConfig = null;
        this.dispatchManager = null;
        log.debug("CrudDispatcherServlet => destroy");
    }
}
