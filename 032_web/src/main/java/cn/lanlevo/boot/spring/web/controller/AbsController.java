/*
 * Base class for controllers. It supplies the injected current request and response, a cache
 * service, and helpers that read or store login data through RequestUtils. The session key and
 * login id lookups read values already placed for the current thread by earlier request handling,
 * so they give useful results only inside a request.
 */
package cn.lanlevo.boot.spring.web.controller;

import cn.lanlevo.boot.cache.CacheService;
import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.spring.web.data.LoginData;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public abstract class AbsController {

    @Resource
    protected HttpServletRequest request;

    @Resource
    protected HttpServletResponse response;

    @Resource
    protected CacheService cacheService;

    /**
     * 获取在请求中需要用到的缓存KEY（设备指纹、设备ID，否则为会话ID）
     *
     * @return
     */
    protected String getSessionKey() {
        // Keys are tried in a fixed order: the fingerprint header value, then the device id, then
        // the HTTP session id. For example, with no fingerprint but a device id present, the
        // device id becomes the key.
        String id = ThreadUtils.get(RequestHeader.HEADER_FINGER);
        if (Checker.isNotEmpty(id)) {
            return id;
        }
        id = ThreadUtils.get(RequestHeader.HEADER_DEVICE_ID);
        if (Checker.isNotEmpty(id)) {
            return id;
        }
        // getSession(true) creates a session when none exists, so this last fallback always has an
        // id to return.
        return request.getSession(true).getId();
    }

    /**
     * 从当前线程保存的缓存中获取指定类型的登录数据（缓存在线程中）
     *
     * @param clazz 登录数据类型
     * @param <T>
     * @return 登录数据
     */
    protected <T extends LoginData> T getLoginData(Class<T> clazz) {
        return RequestUtils.getLoginData(clazz);
    }

    /**
     * 将登录数据存放到当前线程的缓存中
     *
     * @param data
     * @param <T>
     */
    protected <T extends LoginData> void putLoginData(T data) {
        RequestUtils.putLoginData(data);
    }

    /**
     * 清除线程中的缓存登录数据
     */
    protected void removeLoginData() {
        RequestUtils.removeLoginData();
    }

    /**
     * A missing login id is raised as a NOT_FOUND error instead of being returned as null. Use
     * getLoginIdOrNull where anonymous access is allowed.
     */
    protected Long getLoginIdOrThrow() {
        Long id = RequestUtils.getLoginId();
        if (id == null) {
            throw SysCode.NOT_FOUND.exception();
        }
        return id;
    }

    protected Long getLoginIdOrNull() {
        return RequestUtils.getLoginId();
    }

}
