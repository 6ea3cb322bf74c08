/*
 * Links a flat list of nodes into a forest by parent id and returns the roots, each level sorted
 * by the nodes' natural order.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.util.extend.ITreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TreeUtils {

    /**
     * 转换为树
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T extends ITreeNode<?, T>> List<T> toTree(List<T> list) {
        if (Checker.isEmpty(list)) {
            return new ArrayList<>();
        }
        // The lookup is built first, so input order does not matter. Nodes without an id are left
        // out and cannot be parents, and Collectors.toMap throws IllegalStateException if two
        // nodes share an id.
        Map<Object, T> map = list.stream().filter(node -> node != null && Checker.isNotEmpty(node.selfId())).collect(Collectors.toMap(node -> node.selfId(), node -> node));
        List<T> parents = new ArrayList<>();
        for (T data : list) {
            if (Checker.isEmpty(data)) {
                continue;
            }
            Object parentId = data.parentId();
            // A node whose parent id is empty becomes a root.
            if (Checker.isEmpty(parentId)) {
                parents.add(data);
                continue;
            }
            T parent = map.get(parentId);
            // A node whose parent id matches no node also becomes a root rather than being
            // dropped.
            if (Checker.isEmpty(parent)) {
                parents.add(data);
                continue;
            }
            // Children already on the parent are kept, and the list is re-sorted after each
            // addition.
            List<T> children = parent.getChildren();
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(data);
            Collections.sort(children);
            parent.setChildren(children);
        }
        // 最后的排序问题
        Collections.sort(parents);
        return parents;
    }

}
