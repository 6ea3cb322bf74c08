/*
 * Guards and logs every method annotated with UrlMapping. doBefore chooses the auth types (method
 * annotation first, then the class annotation, and REJECT if both are empty), and checkAuth
 * dispatches to agent, header, IP, login-id and user-type checks; any failure aborts the call by
 * throwing a SysCode exception. doAround builds or reuses a per-request ReqLogData, adds the
 * arguments, login id, target method, response or exception and elapsed time, then publishes a
 * RequestLogEvent asynchronously. Both advices read the logged-in user from the thread store under
 * LoginKeys.THREAD_LOGIN_USER, so whatever fills that entry must run before the controller is
 * entered.
 */
package cn.lanlevo.boot.spring.web.aspect;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.Runner;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.common.util.ThrowableUtils;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.constant.LoginKeys;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.data.ReqLogData;
import cn.lanlevo.boot.spring.web.enums.AuthType;
import cn.lanlevo.boot.spring.web.event.RequestLogEvent;
import cn.lanlevo.boot.spring.web.interceptor.IPInterceptor;
import cn.lanlevo.boot.spring.web.util.ContextKit;
import cn.lanlevo.boot.spring.web.util.RequestUtils;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Slf4j
public class UrlMappingAspect {

    /**
     * When true, doBefore returns at once and no access checks run at all, though request logging
     * in doAround still happens.
     */
    @Value("${server.debug:false}")
    private boolean debug = false;

    /**
     * Supplies the connect settings whose noLogUris list lets doAround skip logging for matching
     * servlet paths.
     */
    @Autowired
    private LanlevoWebConfig config;

    /**
     * Optional bean; when it is absent, checkIP works with empty global lists, so only the
     * annotation's own ip list decides.
     */
    @Autowired(required = false)
    private IPInterceptor ipInterceptor;

    /**
     * 检查特定的UA
     */
    private void checkAgent(String agent) {
        log.debug("UrlMappingAspect checkAgent agent => {}", agent);
        // An empty agent disables the check; otherwise the match is a case-insensitive substring
        // test, e.g. agent "okhttp" accepts "OkHttp/4.9".
        if (Checker.isNotEmpty(agent)) {
            final String userAgent = RequestUtils.getUserAgent();
            log.debug("UrlMappingAspect checkAgent userAgent => {}", userAgent);
            if (Checker.isEmpty(userAgent)) {
                log.warn("请求的UserAgent为空");
                throw SysCode.UNAUTHORIZED.exception("Agent空的");
            } else if (!userAgent.toLowerCase().contains(agent.toLowerCase())) {
                log.warn("请求的UserAgent不包含自定的Agent");
                throw SysCode.UNAUTHORIZED.exception("不匹配");
            }
        }
    }

    /**
     * 检查自定义的header
     */
    private void checkCusHeader(String cusK, String cusV) {
        log.debug("UrlMappingAspect checkCusHeader cusK => {} : cusV => {}", cusK, cusV);
        // If either the header name or the expected value is empty the check is skipped, so
        // listing HEADER without both attributes restricts nothing.
        if (Checker.hasEmpty(cusK, cusV)) {
            return;
        }
        String val = RequestUtils.getHeader(cusK);
        log.debug("UrlMappingAspect checkCusHeader request val => {}", val);
        // Objects.equals treats a missing header (null) as a mismatch, because the expected value
        // is known to be non-empty at this point.
        if (!Objects.equals(val, cusV)) {
            log.warn("自定义的Header: [{}] =>[{}] 值不匹配!!", cusK, val);
            throw SysCode.UNAUTHORIZED.exception("Header不匹配");
        }
    }


    /**
     * 检测是否定义的IP
     */
    private void checkIP(String[] ips) {
        log.debug("UrlMappingAspect checkIP ips => {}", String.join(",", ips));
        Set<String> whiteIps = new HashSet<>();
        Set<String> blackIps = new HashSet<>();
        if (ipInterceptor != null) {
            whiteIps = ipInterceptor.whiteIps();
            blackIps = ipInterceptor.blackIps();
        }
        // With an empty annotation ip list no IP rule applies, not even the global blacklist.
        if (Checker.isNotEmpty(ips)) {
            String rip = RequestUtils.getRequestIP();
            log.debug("UrlMappingAspect checkIP request ip => {}", rip);
            if (!Checker.in(ips, rip)) {
                // 如果不在白名单 -> 全局配置的的白名单
                if (Checker.isNotEmpty(whiteIps) && Checker.in(whiteIps, rip)) {
                    return;
                }
                log.warn("请求的IP: [{}]  不在允许的列表中!!", rip);
                throw SysCode.UNAUTHORIZED.exception("IP不匹配");
            } else {
                // 如果在黑名单则限制
                if (Checker.isNotEmpty(blackIps) && Checker.in(blackIps, rip)) {
                    log.warn("请求的IP: [{}]  不在黑名单中!!", rip);
                    throw SysCode.UNAUTHORIZED.exception("IP被限制");
                }
            }
        }
    }

    /**
     * 检查登录ID
     */
    private void checkLoginId(String loginId) {
        log.debug("UrlMappingAspect checkLoginId loginId => {}", loginId);
        // Listing LOGIN_ID without setting loginId rejects every request instead of skipping the
        // check.
        if (Checker.isEmpty(loginId)) {
            log.warn("未配置需要验证的ID");
            throw SysCode.UNAUTHORIZED.exception("需要验证的ID为空");
        }
        LoginData data = ThreadUtils.get(LoginKeys.THREAD_LOGIN_USER);
        log.debug("UrlMappingAspect checkLoginId request login data => {}", data);
        if (Checker.isEmpty(data)) {
            throw SysCode.UNAUTHORIZED.exception("未登录");
        }
        // The id is compared as text, so a numeric id 42 matches the configured "42".
        String id = String.valueOf(data.getId());
        if (!Objects.equals(id, loginId)) {
            throw SysCode.UNAUTHORIZED.exception("ID不匹配");
        }
    }

    /**
     * 限制 鉴权/鉴权URL
     */
    private void checkAuth(AuthType auth) {
        log.debug("UrlMappingAspect checkAuth auth => {}", auth);
        LoginData data = ThreadUtils.get(LoginKeys.THREAD_LOGIN_USER);
        if (Checker.isEmpty(data)) {
            throw SysCode.UNAUTHORIZED.exception("未登录");
        }
        log.debug("UrlMappingAspect checkAuth request login data => {}", data);
        // The logged-in user's type must equal the requested type exactly; an ADMIN login does not
        // satisfy USER.
        if (!Objects.equals(auth, data.getType())) {
            throw SysCode.UNAUTHORIZED.exception("权限类型不对");
        }
        //如果是管理员
        if (Objects.equals(auth, AuthType.ADMIN)) {
            Set<String> apis = data.getApis();
            log.debug("UrlMappingAspect checkAuth request login data apis => {}", apis);
            if (Checker.isEmpty(apis)) {
                throw SysCode.UNAUTHORIZED.exception("没有可用的地址");
            }
            String path = RequestUtils.getServletPath();
            log.debug("UrlMappingAspect checkAuth servletPath => {}", path);
            final boolean has = apis.parallelStream().anyMatch(api -> UrlMatch.match(api, path));
            if (!has) {
                throw SysCode.UNAUTHORIZED.exception("没有权限");
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkAuth(AuthType[] types, UrlMapping urlMapping) {
        log.debug("UrlMappingAspect checkAuth types => {} : urlMapping => {}", types, urlMapping.title());
        // 为空不做限制
        if (Checker.isEmpty(types)) {
            return;
        }
        // 不限制
        if (Checker.in(types, AuthType.NONE)) {
            return;
        }
        if (Checker.in(types, AuthType.REJECT)) {
            throw SysCode.FORBIDDEN.exception();
        }
        if (Checker.in(types, AuthType.AGENT)) {
            checkAgent(urlMapping.agent());
        }
        if (Checker.in(types, AuthType.HEADER)) {
            checkCusHeader(urlMapping.cusCheck(), urlMapping.cusValue());
        }
        if (Checker.in(types, AuthType.IP)) {
            checkIP(urlMapping.ip());
        }
        if (Checker.in(types, AuthType.LOGIN_ID)) {
            checkLoginId(urlMapping.loginId());
        }
        // USER and ADMIN are exclusive here: if both are listed only the USER check runs.
        if (Checker.in(types, AuthType.USER)) {
            checkAuth(AuthType.USER);
        } else if (Checker.in(types, AuthType.ADMIN)) {
            checkAuth(AuthType.ADMIN);
        }
    }

    /**
     * The annotation is bound from the intercepted method, so agent, ip, header and loginId always
     * come from the method annotation even when the auth types come from the class.
     */
    @Before("@annotation(urlMapping)")
    public void doBefore(final JoinPoint point, final UrlMapping urlMapping) {
        log.debug("UrlMappingAspect doBefore => {}", point.getTarget().getClass().getName());
        if (debug) {
            return;
        }
        AuthType[] types = urlMapping.auth();
        if (Checker.isEmpty(types)) {
            // findAnnotation also searches superclasses and interfaces, which matters when the
            // target is a proxy or a subclass of the annotated controller.
            final Class<?> clazz = point.getTarget().getClass();
            final var clsMapping = AnnotationUtils.findAnnotation(clazz, UrlMapping.class);
            if (clsMapping != null) {
                types = clsMapping.auth();
            }
        }
        // 空的情况默认拒绝
        if (Checker.isEmpty(types)) {
            // Default deny: an endpoint with no auth types at either level is refused with
            // FORBIDDEN.
            types = new AuthType[]{AuthType.REJECT};
        }
        checkAuth(types, urlMapping);

    }

    /**
     * aop拦截controller.此处处理controller的日志
     */
    @Pointcut("@annotation(cn.lanlevo.boot.spring.web.annotation.UrlMapping)")
    private void mappingMethod() {
    }

    @Around("mappingMethod()")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        // Excluded paths still run the method and the doBefore checks; only the log record is
        // skipped.
        if (Checker.in(config.getConnect().getNoLogUris(), RequestUtils.getServletPath())) {
            return joinPoint.proceed();
        }
        Optional<HttpServletRequest> reqOpt = RequestUtils.getRequest();
        // Without a current servlet request, for example a call made off the request thread, there
        // is nothing to log and the call simply proceeds.
        if (reqOpt.isEmpty()) {
            return joinPoint.proceed();
        }
        HttpServletRequest request = reqOpt.get();
        final var start = System.currentTimeMillis();
        // An existing record in the thread store is reused so that request-level fields filled
        // earlier are kept; only the per-call fields below are overwritten.
        ReqLogData logData = ThreadUtils.get(RequestHeader.HEADER_R_LOG);
        if (Checker.isEmpty(logData)) {
            logData = new ReqLogData();
            logData.setTraceId(MDC.get(RequestHeader.HEADER_TRACE_ID));
            logData.setAppId(RequestUtils.getRequest(RequestHeader.HEADER_AID));
            logData.setSessionId(request.getRequestedSessionId());
            logData.setMethod(request.getMethod());
            logData.setHeaders(RequestUtils.headers(request));
            logData.setIp(RequestUtils.getRequestIP(request));
            logData.setUrl(RequestUtils.getRequestUrl(request));
            logData.setToken(RequestUtils.getRequest(RequestHeader.HEADER_TOKEN));
            logData.setDeviceId(RequestUtils.getRequest(RequestHeader.HEADER_DEVICE_ID));
            logData.setFinger(RequestUtils.getRequest(RequestHeader.HEADER_FINGER));
            logData.setLanguage(RequestUtils.getRequest(RequestHeader.HEADER_LANGUAGE));
        }
        final String param = RequestUtils.getParam(request, joinPoint, logData.getMethod());
        logData.setRequest(param);
        final LoginData loginData = ThreadUtils.get(LoginKeys.THREAD_LOGIN_USER);
        // Stays null for anonymous calls, so log consumers must accept a missing login id.
        logData.setLoginId(Checker.isEmpty(loginData) ? null : loginData.getId());
        final var signature = joinPoint.getSignature();
        final var className = signature.getDeclaringTypeName();
        logData.setClassName(className);
        final var methodName = signature.getName();
        logData.setMethodName(methodName);
        // Within one aspect Spring runs Around advice before Before advice, so a rejection thrown
        // by doBefore comes out of proceed() and is recorded by the catch block below.
        try {
            final var result = joinPoint.proceed();
            logData.setResponse(JsonUtils.safeToJson(result));
            // The cost covers everything inside proceed(), including the access checks and the
            // controller, measured in wall-clock milliseconds.
            final var cost = System.currentTimeMillis() - start;
            logData.setCost(cost);
            // Publishing is handed to Runner to run asynchronously so that event listeners do not
            // delay the response.
            Runner.safeRunWithDataAsync(logData, d -> ContextKit.publishEvent(new RequestLogEvent(d)));
            return result;
        } catch (Exception e) {
            logData.setExcept(ThrowableUtils.info(e));
            Runner.safeRunWithDataAsync(logData, d -> ContextKit.publishEvent(new RequestLogEvent(d)));
            throw e;
        }
    }
}
