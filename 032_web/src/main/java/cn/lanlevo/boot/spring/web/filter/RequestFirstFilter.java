/*
 * Prepares every incoming HTTP request before the rest of the filter chain sees it. It clears the
 * thread's stored values, wraps the request with RequestUtils.buildRequest and binds it to
 * RequestContextHolder. It then sets CORS headers and answers OPTIONS preflights at once. For
 * other requests it copies client headers, the IP, a trace id and any login data into ThreadUtils
 * storage and the logging MDC, so later code on the same thread can read them. It can reject
 * requests missing required headers, then runs the chain and turns thrown exceptions into error
 * responses written by RequestUtils.write.
 */
package cn.lanlevo.boot.spring.web.filter;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.constant.LoginKeys;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.data.ReqLogData;
import cn.lanlevo.boot.spring.web.util.RequestUtils;
import cn.lanlevo.boot.spring.web.util.UrlMatch;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class RequestFirstFilter implements Filter {

    /**
     * Connect settings read here: the credential origin list, the header-check switch and its
     * exempt paths, and the simple-result flag passed to every error write.
     */
    @Autowired
    private LanlevoWebConfig config;

    /**
     * Writes the CORS response headers; it runs before the OPTIONS check, so preflight responses
     * carry them too.
     */
    private void originCross(HttpServletRequest request, HttpServletResponse response) {
        String reqHeaders = request.getHeader("Access-Control-Request-Headers");
        // The client's requested headers come first, then the fixed list: a request asking for
        // "x-a" yields "x-a," plus allowHeaders, and an empty request value yields a leading
        // comma.
        String headers = (Checker.isEmpty(reqHeaders) ? "" : reqHeaders) + "," + RequestHeader.allowHeaders;
        // The Origin header is echoed back as sent, so any origin is allowed for requests without
        // credentials.
        response.setHeader("Access-Control-Allow-Origin", request.getHeader(RequestHeader.HEADER_ORIGIN));
        response.setHeader("Access-Control-Allow-Headers", headers);
        response.setHeader("Access-Control-Allow-Methods", "GET, HEAD, POST, PUT, DELETE, TRACE, OPTIONS, PATCH");
        // 带凭证 (cookie) 的跨域只对配置的 Origin 开放, 其他站点读不到登录用户的响应
        if (config.getConnect().getCredentialOrigins().contains(request.getHeader(RequestHeader.HEADER_ORIGIN))) {
            response.setHeader("Access-Control-Allow-Credentials", "true");
        }
        log.debug("Set Cross => {}", request.getServletPath());
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // 工作线程会被复用: 先清掉上一个请求留下的数据 (登录信息、token 等)
        ThreadUtils.clear();
        // 先build一下请求
        HttpServletRequest request = RequestUtils.buildRequest((HttpServletRequest) servletRequest);
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        // 绑定到 RequestContextHolder, 使下面的 RequestUtils.getRequest(key) 读到本次请求
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        originCross(request, response);
        // 如果是OPTIONS，直接返回
        if (request.getMethod().equals(RequestMethod.OPTIONS.toString())) {
            log.debug("RequestLogFilter OPTIONS return");
            return;
        }

        String servletPath = request.getServletPath();
        String did = RequestUtils.getRequest(RequestHeader.HEADER_DEVICE_ID);
        String deviceType = RequestUtils.getRequest(RequestHeader.HEADER_DEVICE_TYPE);
        String finger = RequestUtils.getRequest(RequestHeader.HEADER_FINGER);
        String language = RequestUtils.getRequest(RequestHeader.HEADER_LANGUAGE);
        String token = RequestUtils.getRequest(RequestHeader.HEADER_TOKEN);

        // Tenant and app ids are kept as strings for the log record and converted to Long only for
        // thread storage below.
        String tid = RequestUtils.getRequest(RequestHeader.HEADER_TID);
        String aid = RequestUtils.getRequest(RequestHeader.HEADER_AID);

        String apiVer = RequestUtils.getRequest(RequestHeader.HEADER_API_VER);
        String deviceVer = RequestUtils.getRequest(RequestHeader.HEADER_DEVICE_VER);

        // The trace id built next joins finger, or did as the default handed to Convert.getOrDft,
        // with a ULID and an underscore, for example "f1_<ulid>", and it is put into the MDC so
        // log lines on this thread carry it.
        String ip = RequestUtils.getRequestIP(request);

        //用于链路跟踪
        String traceId = String.format("%s_%s", Convert.getOrDft(finger, did), UUID.ulid());
        //链路跟踪，放入mdc
        MDC.put(RequestHeader.HEADER_TRACE_ID, traceId);

        //初始化
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_RIP, ip);
        // Values stored here are read later on the same thread; EncodeResponseInterceptor looks up
        // HEADER_SERVLET_PATH to decide whether to encrypt.
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_SERVLET_PATH, servletPath);

        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_DEVICE_ID, did);
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_DEVICE_TYPE, deviceType);
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_FINGER, finger);
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_LANGUAGE, language);
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_TOKEN, token);

        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_API_VER, apiVer);
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_DEVICE_VER, deviceVer);

        // These entries hold the Long results of Convert.toLong rather than the raw header
        // strings.
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_AID, Convert.toLong(aid));
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_TID, Convert.toLong(tid));

        // 参数设置完后就开始校验
        //是否校验header、是否为不校验url、Header校验是否失败
        if (config.getConnect().isCheckHeader() && !UrlMatch.inList(servletPath, config.getConnect().noCheckHeaderUris)) {
            // Only did, finger, language and aid are required; token, tid and version headers may
            // be absent. On failure CHECK_ERROR is written and the chain is never called.
            if (Checker.hasEmpty(did, finger, language, aid)) {
                log.debug("RequestLogFilter Check Header Error: [{}] =>  {} = {} = {} = {}", servletPath, did, finger, language, aid);
                RequestUtils.write(response, SysCode.CHECK_ERROR, config.getConnect().isSimpleResult());
                return;
            }
        }

        //生成请求日志
        ReqLogData logData = new ReqLogData();
        // The request log record repeats the header values, adds the URL, all headers, the session
        // id and the method, and is stored in thread storage under HEADER_R_LOG.
        logData.setVer(apiVer);
        logData.setDeviceVer(deviceVer);

        logData.setTraceId(traceId);
        logData.setDeviceId(did);
        logData.setDeviceType(deviceType);
        logData.setFinger(finger);
        logData.setLanguage(language);
        logData.setToken(token);

        logData.setAppId(aid);
        logData.setTenantId(tid);

        logData.setIp(ip);
        logData.setHeaders(RequestUtils.headers(request));
        logData.setUrl(RequestUtils.getRequestUrl(request));
        logData.setSessionId(request.getRequestedSessionId());
        logData.setMethod(request.getMethod());

        log.debug("Request:[{}] Did: [{} | {}] => Token: {} => Language: {}", servletPath, did, finger, token, language);

        //获取登录数据，存入ThreadLocal
        LoginData loginData = RequestUtils.getLoginData();
        // Login data is stored only when present; otherwise no login entry is set for this
        // request, because the storage was cleared at the start.
        if (Checker.isNotEmpty(loginData)) {
            ThreadUtils.putIgnoreEmpty(LoginKeys.THREAD_LOGIN_USER, loginData);
            logData.setLoginId(loginData.getId());
            log.debug("RequestLogFilter put login data into ThreadLocal:  {} => {}", LoginKeys.THREAD_LOGIN_USER, loginData);
        }

        //请求日志存入ThreadLocal
        ThreadUtils.putIgnoreEmpty(RequestHeader.HEADER_R_LOG, logData);

        // Errors thrown downstream are written as responses here: a LanlevoException keeps its own
        // error code, and any other exception is logged and reported as SERVER_ERROR.
        try {
            filterChain.doFilter(request, response);
        } catch (LanlevoException e) {
            log.debug("RequestLogFilter doFilter error:  {}", e.getErrorCode());
            RequestUtils.write(response, e.getErrorCode(), config.getConnect().isSimpleResult());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            RequestUtils.write(response, SysCode.SERVER_ERROR, config.getConnect().isSimpleResult());
        }
    }

}
