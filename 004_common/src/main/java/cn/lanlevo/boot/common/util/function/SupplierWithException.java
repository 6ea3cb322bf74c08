/*
 * Supplier whose get method may throw any checked or unchecked exception.
 */
package cn.lanlevo.boot.common.util.function;

@FunctionalInterface
public interface SupplierWithException<T> {
    T get() throws Exception;
}
