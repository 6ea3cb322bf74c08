package cn.lanlevo.boot.spring.web.enums;

/**
 * 身份类别枚举
 */
public enum IdentityType {

    /** 用户 */
    USER,
    /** 管理员 */
    ADMIN
}
