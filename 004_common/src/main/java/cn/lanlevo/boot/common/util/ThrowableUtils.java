/*
 * Turns a throwable into a map with its message under "msg" and, when it has a stack trace, a list
 * of frame details under "list". Frames can be limited to classes whose name starts with a given
 * package prefix.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.data.ThrowableInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThrowableUtils {

    /**
     * 追踪信息
     *
     * @param element
     * @param basePkg
     * @return
     */
    public static ThrowableInfo build(StackTraceElement element, String basePkg) {
        String className = element.getClassName();
        if (Checker.isNotEmpty(basePkg)) {
            // This is a plain prefix test, so "com.a" also matches "com.ab"; an empty basePkg
            // keeps every frame.
            if (!className.startsWith(basePkg)) {
                return null;
            }
        }
        ThrowableInfo info = new ThrowableInfo();
        info.setClassName(element.getClassName())
                .setMethodName(element.getMethodName())
                .setFileName(element.getFileName())
                .setLineNumber(element.getLineNumber());
        return info;
    }


    /**
     * 耗费性能的 异常堆栈信息
     *
     * @param throwable
     * @param basePkg
     * @return
     */
    public static Map<String, Object> info(Throwable throwable, String basePkg) {
        Map<String, Object> map = Sets.toHashMap("msg", throwable.getMessage());
        StackTraceElement[] elements = throwable.getStackTrace();
        // With no stack frames the map holds only "msg".
        if (Checker.isEmpty(elements)) {
            return map;
        }
        int idx = 0;
        List<ThrowableInfo> list = new ArrayList<>();
        for (StackTraceElement element : elements) {
            // idx counts every frame before filtering, so it is the 1-based stack position: for
            // frames [java.lang.Thread, com.x.A, com.x.B] with basePkg "com.x", the list holds A
            // with idx 2 and B with idx 3.
            idx++;
            ThrowableInfo info = ThrowableUtils.build(element, basePkg);
            if (info != null) {
                info.setIdx(idx);
                list.add(info);
            }
        }
        map.put("list", list);
        return map;
    }

    /**
     * 获取堆栈消息
     *
     * @param throwable
     * @return
     */
    public static Map<String, Object> info(Throwable throwable) {
        return info(throwable, null);
    }


}
