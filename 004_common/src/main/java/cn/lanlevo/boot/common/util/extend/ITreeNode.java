/*
 * Tree node contract that exposes its own id, its parent id and a settable list of children.
 */
package cn.lanlevo.boot.common.util.extend;

import java.util.List;

/**
 * 树节点, TreeUtils.toTree 使用
 */
public interface ITreeNode<ID, T> extends Comparable<T> {

    ID selfId();

    ID parentId();

    List<T> getChildren();

    void setChildren(List<T> children);
}
