/*
 * Maps device names to constants; of trims and upper-cases its input, so " ios " yields IOS, while
 * unmatched text yields null.
 */
package cn.lanlevo.boot.common.constant;

import cn.lanlevo.boot.common.util.Checker;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求终端设备类型
 */
public enum Device {

    UNKNOWN,
    WEB,
    MINI,
    HARMONY,
    ANDROID,
    IOS,
    PAD,
    WINDOWS,
    LINUX,
    MAC;

    //映射
    private static Map<String, Device> mapping = new HashMap<>();

    static {
        for (Device t : Device.values()) {
            mapping.put(t.name(), t);
        }
    }

    public static Device of(String device) {
        // Null or empty input yields null, not UNKNOWN.
        if (Checker.isEmpty(device)) return null;
        return mapping.get(device.trim().toUpperCase());
    }

}
