package cn.lanlevo.boot.common.util.extend;

/**
 * 是否成功, Checker.isSuccess 使用
 */
public interface StateInterface {
    boolean isSuccess();
}
