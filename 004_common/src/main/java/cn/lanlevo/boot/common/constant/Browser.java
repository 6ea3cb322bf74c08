package cn.lanlevo.boot.common.constant;

/**
 * 浏览器类型
 */
public enum Browser {
    /**
     * Each trailing comment names the user-agent marker that the value corresponds to.
     */
    UNKNOWN,
    WX, //微信浏览器
    QQ, //qq浏览器
    IE, //trident
    EDGE, //edg
    CHROME, //chrome
    MOZILLA, //mozilla
    OPERA, //presto
    SAFARI, //webKit
}
