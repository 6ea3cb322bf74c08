/*
 * Writes ban-related events to a dedicated "FAIL2BAN" logger so they can be routed apart from
 * normal application logs. The overloads that take no IP read the client address from thread-local
 * storage and pass it, with the message or the Code's text, to log(String, String). That method
 * picks one of three formats based on which values are present.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.data.Code;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc Fail2Ban 日志
 */
public class Fail2BanLogUtils {

    private static final Logger FAIL2BAN = LoggerFactory.getLogger("FAIL2BAN");

    public static void log(String msg) {
        // Client address stored under HEADER_RIP for the current thread.
        String ip = ThreadUtils.get(RequestHeader.HEADER_RIP);
        log(ip, msg);
    }

    public static void log(Code code) {
        String ip = ThreadUtils.get(RequestHeader.HEADER_RIP);
        log(ip, code == null ? null : code.toString());

    }

    public static void log(String ip, String msg) {
        // With no IP and no message nothing is logged. With an IP but no message, a bare "ban"
        // line is still written for that IP.
        if (Checker.isEmpty(ip)) {
            if (Checker.isNotEmpty(msg)) {
                FAIL2BAN.info(msg);
            }
        } else {
            if (Checker.isEmpty(msg)) {
                FAIL2BAN.info("[FAIL2BAN]:[{}] ban", ip);
            } else {
                FAIL2BAN.info("[FAIL2BAN]:[{}] -> {}", ip, msg);
            }
        }
    }
    public static void log(String ip, long userId,Code code) {
        // Unlike the other overloads, this one calls code.toString() directly, so code must be
        // non-null.
        FAIL2BAN.info("[FAIL2BAN:{}] => {}: {}  ", ip, userId, code.toString());
    }

}
