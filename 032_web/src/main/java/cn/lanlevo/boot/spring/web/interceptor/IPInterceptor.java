package cn.lanlevo.boot.spring.web.interceptor;

import java.util.Set;

/**
 * ip 拦截器接口，提供 IP 白名单和黑名单。
 */
public interface IPInterceptor {

    /**
     * 获取 IP 白名单。
     *
     * @return IP 白名单的集合
     */
    Set<String> whiteIps();

    /**
     * 获取 IP 黑名单。
     *
     * @return IP 黑名单的集合
     */
    Set<String> blackIps();
}
