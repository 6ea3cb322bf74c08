/*
 * Holds one shared instance of a Base subclass that has no fields.
 */
package cn.lanlevo.boot.common.data;

/**
 * 空对象
 */
public final class Empty extends Base {
    public static final Empty INSTANCE = new Empty();
}
