/*
 * Null-tolerant predicates for emptiness, membership, base types, ports and success states. Null
 * arguments give true for the emptiness checks and false for the others. isEmpty is the core
 * check: isNotEmpty, hasEmpty and isAllEmpty all reuse it. Objects can supply their own rule
 * through EmptyInterface or StateInterface.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.extend.EmptyInterface;
import cn.lanlevo.boot.common.util.extend.StateInterface;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * 校验工具
 */
public final class Checker {

    private static final Class<?>[] BASE_TYPES = {String.class, Boolean.class, Character.class, Byte.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class};

    /**
     * 是否为空: null, 空字符串, 空集合/Map, 空数组, 或 EmptyInterface.isEmpty() 为 true
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence cs) {
            // Only zero length counts, so a string of spaces is not empty.
            return cs.isEmpty();
        }
        if (obj instanceof Collection<?> c) {
            return c.isEmpty();
        }
        if (obj instanceof Map<?, ?> m) {
            return m.isEmpty();
        }
        // Reflection covers primitive and object arrays alike.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof EmptyInterface e) {
            return e.isEmpty();
        }
        // Any other object is not empty, including numeric zero and false.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 是否有一个为空
     */
    public static boolean hasEmpty(Object... objs) {
        // A call with no arguments at all counts as having an empty one.
        if (objs == null || objs.length == 0) {
            return true;
        }
        for (Object obj : objs) {
            if (isEmpty(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否全部为空
     */
    public static boolean isAllEmpty(Object... objs) {
        if (objs == null) {
            return true;
        }
        for (Object obj : objs) {
            if (isNotEmpty(obj)) {
                return false;
            }
        }
        // An empty argument list also lands here, because the loop finds nothing non-empty.
        return true;
    }

    public static <T> boolean in(T[] list, T val) {
        // Elements are compared with Objects.equals, so a null val matches a null element.
        return list != null && in(java.util.Arrays.asList(list), val);
    }

    public static <T> boolean in(Collection<T> list, T val) {
        if (list == null) {
            return false;
        }
        for (T t : list) {
            if (Objects.equals(t, val)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(String str, String sub) {
        return str != null && sub != null && str.contains(sub);
    }

    public static boolean isTrue(Boolean val) {
        return Boolean.TRUE.equals(val);
    }

    public static boolean isPositive(Number num) {
        // The comparison is done as double, so NaN and zero are not positive.
        return num != null && num.doubleValue() > 0;
    }

    /**
     * 基础类型: 原始类型, 包装类型, String
     */
    public static boolean isBaseType(Object obj) {
        return obj != null && isBaseType(obj.getClass());
    }

    public static boolean isBaseType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // Primitives such as int.class qualify, as do String and the listed wrappers. Other
        // numbers such as BigDecimal do not.
        return clazz.isPrimitive() || in(BASE_TYPES, clazz);
    }

    public static boolean isStringType(Object obj) {
        return obj instanceof String;
    }

    public static boolean isPort(int port) {
        // Accepts 1 to 65535; 0 is rejected.
        return port > 0 && port <= 65535;
    }

    public static boolean isSuccess(StateInterface state) {
        return state != null && state.isSuccess();
    }
}
