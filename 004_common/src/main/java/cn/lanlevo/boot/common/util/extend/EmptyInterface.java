package cn.lanlevo.boot.common.util.extend;

/**
 * 自定义是否为空, Checker.isEmpty 使用
 */
public interface EmptyInterface {
    boolean isEmpty();
}
