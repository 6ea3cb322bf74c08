/*
 * Consumer of one value whose accept method may throw any exception.
 */
package cn.lanlevo.boot.common.util.function;

@FunctionalInterface
public interface ConsumerWithException<T> {
    void accept(T t) throws Exception;
}
