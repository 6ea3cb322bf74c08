/*
 * Builders for mutable HashMap and HashSet instances from inline values. Each map overload calls
 * the next smaller one and puts the later pairs last, so a repeated key keeps its last value.
 */
package cn.lanlevo.boot.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 集合构造
 */
public final class Sets {

    public static <K, V> HashMap<K, V> toHashMap(K k1, V v1) {
        HashMap<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> HashMap<K, V> toHashMap(K k1, V v1, K k2, V v2) {
        HashMap<K, V> map = toHashMap(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static <K, V> HashMap<K, V> toHashMap(K k1, V v1, K k2, V v2, K k3, V v3) {
        HashMap<K, V> map = toHashMap(k1, v1, k2, v2);
        map.put(k3, v3);
        return map;
    }

    @SafeVarargs
    public static <T> Set<T> of(T... items) {
        // A null array gives an empty set, and duplicate items collapse into one.
        return items == null ? new HashSet<>() : new HashSet<>(Arrays.asList(items));
    }
}
