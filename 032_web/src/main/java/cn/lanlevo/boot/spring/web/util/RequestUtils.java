/*
 * Static helpers that reach the current servlet request through Spring's thread-bound
 * RequestContextHolder, read values such as headers, cookies, client IP, domain and loggable
 * parameters from it, and keep login data in a CacheService. Most no-argument methods fetch the
 * bound request and delegate to an overload taking an HttpServletRequest, returning null or an
 * empty result when no request is bound. Login data is stored as JSON under a key built from the
 * token, and getToken resolves that token from attributes, headers or cookies. Requests wrapped by
 * buildRequest are the only ones readRequestBody reads and whose body getParam returns.
 */
package cn.lanlevo.boot.spring.web.util;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.crypt.AESUtils;
import cn.lanlevo.boot.common.data.Code;
import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.JsonUtils;
import cn.lanlevo.boot.common.util.LockKey;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.spring.web.constant.LoginKeys;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.wrapper.CopiedHttpServletRequestWrapper;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.core.io.InputStreamSource;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
public class RequestUtils {

    /**
     * Resolved through ContextKit on each call; every login-data method below reaches the cache
     * through here.
     */
    public static CacheService getCacheService() {
        return ContextKit.getBean(CacheService.class);
    }

    /**
     * Writes the Result built from code as JSON; nothing is written when code or response is
     * empty, and write errors are logged rather than thrown.
     */
    public static void write(HttpServletResponse response, Code code, boolean isSimpleResult) {
        if (Checker.isEmpty(code) || Checker.isEmpty(response)) {
            return;
        }
        // Only an unauthorized code changes the HTTP status; for any other code the status is left
        // as it is and the code travels only in the body.
        if (code.getCode() == HttpStatus.UNAUTHORIZED.value()) {
            response.setStatus(code.getCode());
        }
        try {
            Result result = Result.of(code);
            // A simple result has its message cleared before it is serialized.
            if (isSimpleResult) {
                result.setMessage(null);
            }
            // The content type is set before getWriter is called, since a servlet writer's
            // character encoding is fixed once the writer is obtained.
            response.setHeader(RequestHeader.HEADER_CONTENT_TYPE, RequestHeader.HEADER_CONT_TYPE_JSON_UTF8);
            response.getWriter().write(result.toString());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns either a CopiedHttpServletRequestWrapper around the request or the original request
     * unchanged.
     */
    public static HttpServletRequest buildRequest(HttpServletRequest request) {
        // 无 Content-Type 或 multipart/form-data 请求不包装
        if (request.getContentType() == null || request.getContentType().contains("multipart/form-data")) {
            return request;
        }

        try {
            return new CopiedHttpServletRequestWrapper(request);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return request;
        }
    }

    /**
     * Null when no request is bound to the current thread, for example in work running outside
     * request handling.
     */
    public static ServletRequestAttributes getRequestAttributes() {
        return (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    }

    /**
     * Empty only when no request attributes are bound; otherwise the bound request is wrapped with
     * Optional.of.
     */
    public static Optional<HttpServletRequest> getRequest() {
        ServletRequestAttributes attributes = getRequestAttributes();
        if (attributes == null) {
            return Optional.empty();
        }

        HttpServletRequest request = attributes.getRequest();
        return Optional.of(request);
    }

    public static Optional<HttpServletResponse> getResponse() {
        ServletRequestAttributes attributes = getRequestAttributes();
        if (attributes == null) {
            return Optional.empty();
        }

        HttpServletResponse response = attributes.getResponse();
        return Optional.ofNullable(response);
    }

    public static String getSessionId() {
        ServletRequestAttributes attributes = getRequestAttributes();
        if (attributes == null) {
            return null;
        }

        return attributes.getSessionId();
    }

    public static String getHeader(String key) {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getHeader(key);
    }

    /**
     * Returns the value of the first cookie whose name equals key, or null when there is no
     * request, no cookies or no match.
     */
    public static String getCookie(String key) {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        Cookie[] cookies = request.getCookies();
        if (Checker.isEmpty(cookies)) {
            return null;
        }

        for (Cookie cookie : cookies) {
            if (Objects.equals(key, cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }

    /**
     * Reads key from the HTTP session and falls back to the request attribute of the same name
     * when the session value is empty. request.getSession() creates a session when none exists, so
     * this lookup can start one. The cast is unchecked, so a stored value of another type fails
     * with ClassCastException where the caller assigns it.
     */
    public static <T extends Serializable> T getSession(String key) {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        Object data = request.getSession().getAttribute(key);
        if (Checker.isEmpty(data)) {
            data = request.getAttribute(key);
        }

        return (T) data;
    }

    /**
     * Lookup order is session or request attribute, then header, then cookie, and the first
     * non-empty value wins; e.g. a key present both as header and cookie is taken from the header.
     * An attribute found under key must be a String, because getSession's result is assigned to a
     * String here.
     */
    public static String getRequest(String key) {
        String value = getSession(key);
        if (Checker.isNotEmpty(value)) {
            return value;
        }

        value = getHeader(key);
        if (Checker.isNotEmpty(value)) {
            return value;
        }

        return getCookie(key);
    }

    public static String getUserAgent() {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getHeader(RequestHeader.HEADER_USER_AGENT);
    }

    /**
     * Prefers the app trace id header and falls back to the generic trace id header when it is
     * empty.
     */
    public static String getAppTraceId() {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        String tid = request.getHeader(RequestHeader.HEADER_APP_TRACE_ID);
        return Checker.isEmpty(tid) ? request.getHeader(RequestHeader.HEADER_TRACE_ID) : tid;
    }

    /**
     * The same name serves as attribute, header and cookie name through getRequest(String).
     */
    public static String getToken() {
        return getRequest(RequestHeader.HEADER_TOKEN);
    }

    /**
     * The request check only short-circuits to null outside a request; the lookup itself follows
     * the same attribute, header, cookie order as getToken.
     */
    public static String getDeviceId() {
        HttpServletRequest request = getRequest().orElse(null);
        if (Checker.isEmpty(request)) {
            return null;
        }

        return getRequest(RequestHeader.HEADER_DEVICE_ID);
    }

    /**
     * Full URL with scheme, host and port but without the query string, as the Servlet API builds
     * it.
     */
    public static String getRequestUrl(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getRequestURL().toString();
    }

    public static String getRequestUrl() {
        return getRequestUrl(getRequest().orElse(null));
    }

    /**
     * Path part of the URL, including the context path and excluding the query string.
     */
    public static String getRequestUri(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getRequestURI();
    }

    public static String getRequestUri() {
        return getRequestUri(getRequest().orElse(null));
    }

    public static String getServletPath(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getServletPath();
    }

    public static String getServletPath() {
        return getServletPath(getRequest().orElse(null));
    }

    public static String getContextPath(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        return request.getContextPath();
    }

    public static String getContextPath() {
        return getContextPath(getRequest().orElse(null));
    }

    public static String getDomain(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        int port = request.getServerPort();
        String scheme = request.getScheme();
        String start = String.format("%s://%s", scheme, request.getServerName());
        if (port == 80 && "HTTP".equalsIgnoreCase(scheme)) {
            return start;
        }
        if (port == 443 && "HTTPS".equalsIgnoreCase(scheme)) {
            return start;
        }

        return String.format("%s:%s", start, port);
    }

    public static String getDomain() {
        return getDomain(getRequest().orElse(null));
    }

    /**
     * Tries the proxy headers in turn, treating a missing, empty or "unknown" value as absent, and
     * ends with the socket's remote address.
     */
    public static String getRequestIP(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        String ip = request.getHeader("x-forwarded-for");
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_X_FORWARDED_FOR");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_X_FORWARDED");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_X_CLUSTER_CLIENT_IP");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_CLIENT_IP");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_FORWARDED_FOR");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_FORWARDED");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_VIA");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("REMOTE_ADDR");
        }
        if (Checker.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        // With nothing found the result is the IPv4 loopback; a comma list such as "a, b" from
        // chained proxies is cut to its first entry "a". A value starting with a comma is left
        // whole, because indexOf must be greater than zero.
        if (Checker.isEmpty(ip)) {
            ip = "127.0.0.1";
        } else if (ip.indexOf(",") > 0) {
            ip = ip.substring(0, ip.indexOf(","));
        }
        return ("0:0:0:0:0:0:0:1".equals(ip)) ? "127.0.0.1" : ip;
    }

    public static String getRequestIP() {
        return getRequestIP(getRequest().orElse(null));
    }

    /**
     * Reads only wrapped requests whose content type contains the JSON type; anything else gives
     * null. Lines are joined without separators, so line breaks in the body are not kept, and on a
     * read error the text read so far is returned.
     */
    public static String readRequestBody(HttpServletRequest request) {
        if (Checker.isEmpty(request)) {
            return null;
        }

        if (!(request instanceof CopiedHttpServletRequestWrapper)) {
            return null;
        }
        if (!Checker.contains(request.getContentType(), RequestHeader.HEADER_CONT_TYPE_JSON)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = request.getReader();
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (Exception ex) {
            log.error("readRequestBody", ex);
        }
        return sb.toString();
    }

    public static String readRequestBody() {
        HttpServletRequest request = getRequest().orElse(null);
        return readRequestBody(request);
    }

    /**
     * Returns a new map, empty without a request; a header sent several times yields one entry
     * holding the value getHeader returns.
     */
    public static Map<String, String> headers(HttpServletRequest request) {
        Map<String, String> headers = new HashMap<>();
        if (Checker.isEmpty(request)) {
            return headers;
        }

        Enumeration<String> names = request.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            headers.put(name, request.getHeader(name));
        }
        return headers;
    }

    public static Map<String, String> headers() {
        HttpServletRequest request = getRequest().orElse(null);
        return headers(request);
    }

    /**
     * Servlet requests and responses, stream sources such as uploaded files, and files are reduced
     * to their class name instead of being serialized; anything else goes through
     * JsonUtils.safeToJson.
     */
    public static String processParam(Object param) {
        if (param instanceof ServletRequest || param instanceof ServletResponse
                || param instanceof InputStreamSource || param instanceof File) {
            return param.getClass().getName();
        }

        return JsonUtils.safeToJson(param);
    }

    /**
     * Builds a loggable parameter string: "-" without a request, the copied body for wrapped
     * requests, otherwise the query string. Only a POST without a query string consults the join
     * point, serializing its arguments into a map keyed by position, e.g. two arguments give keys
     * "Key0" and "Key1". An empty result becomes null.
     */
    public static String getParam(HttpServletRequest request, ProceedingJoinPoint joinPoint, String method) {
        if (Checker.isEmpty(request)) {
            return "-";
        }

        if (request instanceof CopiedHttpServletRequestWrapper copiedRequest) {
            return copiedRequest.getBody();
        }

        String params = request.getQueryString();
        if (Checker.isEmpty(params)) {
            if (RequestHeader.METHOD_POST.equalsIgnoreCase(method)) {
                Object[] args = joinPoint.getArgs();
                if (Checker.isNotEmpty(args)) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    for (int i = 0; i < args.length; i++) {
                        String val = processParam(args[i]);
                        paramMap.put("Key" + i, val);
                    }
                    params = JsonUtils.safeToJson(paramMap);
                }
            }
        }

        return Checker.isEmpty(params) ? null : params;
    }

    /**
     * 序列化存入缓存
     */
    public static void putLoginData(LoginData data) {
        // Fills in a ULID token and a fresh AES key when absent, changing the passed object so the
        // caller can read the generated token from it, then stores its JSON under the
        // token-derived key for seven days. Saving again with the same token overwrites the entry
        // and restarts its expiry.
        if (Checker.isEmpty(data)) {
            return;
        }

        if (Checker.isEmpty(data.getToken())) {
            data.setToken(UUID.ulid());
        }
        if (Checker.isEmpty(data.getAesKey())) {
            data.setAesKey(AESUtils.getKey());
        }

        String cacheKey = LockKey.fmt(LoginKeys.CACHE_LOGIN_TOKEN, data.getToken());
        getCacheService().set(cacheKey, JsonUtils.safeToJson(data), 7, TimeUnit.DAYS);
    }

    /**
     * 缓存内容刷新超时时间
     */
    public static <T extends LoginData> T getLoginData(String token, Class<T> clazz) {
        // Each successful read resets the entry to seven days from now, giving a sliding expiry; a
        // missing entry yields null without touching the cache. The expiry is reset before the
        // JSON is converted to clazz.
        if (Checker.isEmpty(token)) {
            return null;
        }

        String cacheKey = LockKey.fmt(LoginKeys.CACHE_LOGIN_TOKEN, token);
        String json = getCacheService().get(cacheKey);
        if (Checker.isEmpty(json)) {
            return null;
        }

        getCacheService().expire(cacheKey, 7L, TimeUnit.DAYS);
        return JsonUtils.safeToObj(json, clazz);
    }

    /**
     * Deletes the cached login entry for the token; an empty token is ignored.
     */
    public static void removeLoginData(String token) {
        if (Checker.isEmpty(token)) {
            return;
        }

        String cacheKey = LockKey.fmt(LoginKeys.CACHE_LOGIN_TOKEN, token);
        getCacheService().delete(cacheKey);
    }

    /**
     * Removes the login belonging to the token getToken resolves for the current request.
     */
    public static void removeLoginData() {
        String token = getToken();
        removeLoginData(token);
    }

    /**
     * Goes through getLoginData, so reading the key also extends the login's expiry.
     */
    public static String getLoginAesKey(String token) {
        LoginData login = getLoginData(token, LoginData.class);
        if (Checker.isEmpty(login)) {
            return null;
        }
        return login.getAesKey();
    }

    public static LoginData getLoginData() {
        String token = getToken();
        return getLoginData(token, LoginData.class);
    }

    public static <T extends LoginData> T getLoginData(Class<T> clazz) {
        String token = getToken();
        return getLoginData(token, clazz);
    }

    public static String getLoginAesKey() {
        String token = getToken();
        return getLoginAesKey(token);
    }

    /**
     * Null when there is no token or no cached login; reading it refreshes the expiry like any
     * other login lookup.
     */
    public static Long getLoginId() {
        LoginData login = getLoginData(LoginData.class);
        if (Checker.isEmpty(login)) {
            return null;
        }
        return login.getId();
    }

}
