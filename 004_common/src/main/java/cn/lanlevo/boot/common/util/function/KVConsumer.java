/*
 * Callback that takes a key and a value and may throw any exception.
 */
package cn.lanlevo.boot.common.util.function;

@FunctionalInterface
public interface KVConsumer<K, V> {
    void apply(K k, V v) throws Exception;
}
