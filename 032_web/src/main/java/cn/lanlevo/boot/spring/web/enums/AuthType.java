package cn.lanlevo.boot.spring.web.enums;

/**
 * An empty auth list on an annotation is stored as null, never as NONE.
 */
public enum AuthType {
    /** 不需要权限 */
    NONE,
    /** 拒绝所有请求 */
    REJECT,
    /** 只允许来自用户的请求 */
    USER,
    /** 只允许管理员的请求 */
    ADMIN,
    /** 需要识别登录标记 */
    LOGIN_ID,
    /** 需要验证IP地址 */
    IP,
    /** 需要验证HEADER */
    HEADER,
    /** 需要验证AGENT */
    AGENT
}
