/*
 * Function from T to R whose apply method may throw any exception.
 */
package cn.lanlevo.boot.common.util.function;

@FunctionalInterface
public interface FunctionWithException<T, R> {
    R apply(T t) throws Exception;
}
