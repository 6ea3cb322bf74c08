/*
 * Holds fixed string keys for storing login and request-log data per thread, plus a cache key
 * pattern for login tokens.
 */
package cn.lanlevo.boot.spring.web.constant;

/**
 * 线程用户登录信息 缓存KEY
 */
public class LoginKeys {
    public static final String THREAD_LOGIN_USER = "THREAD_LOGIN_USER";
    public static final String THREAD_REQUEST_LOG = "THREAD_REQUEST_LOG";
    /**
     * 缓存中，保存 登录令牌属性值 的键
     */
    public static final String CACHE_LOGIN_TOKEN = "LOGIN:TOKEN:{}";
}
