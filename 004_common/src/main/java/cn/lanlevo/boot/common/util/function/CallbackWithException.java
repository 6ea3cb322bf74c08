/*
 * Functional interface for a no-argument action that may throw any exception.
 */
package cn.lanlevo.boot.common.util.function;

@FunctionalInterface
public interface CallbackWithException {
    void call() throws Exception;
}
