/*
 * Turns annotated data objects into a linked Node tree and flattens it depth-first. Callers can
 * then pick out the nodes whose ancestors are all expanded. getSortedNodes is the entry point, and
 * filterVisibleNode is rerun whenever expansion changes.
 */
package com.norrolin.tree.bean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
    /** 把带 @TreeNode* 注解的数据反射成节点，按树的先序排好 */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertData2Node(datas);
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // A node whose pId matched no id has no parent and starts its own subtree; each root
            // is followed at once by all its descendants.
            if (node.getParent() == null) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    /** 可见的节点 */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<Node> convertData2Node(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            // Fields with none of the annotations leave these defaults: -1 ids, null strings and
            // false flags.
            int id = -1, pId = -1;
            String label = null, attributespath = null;
            boolean isleaf = false, ischecked = false;
            // Only fields declared on the data class itself are seen, not inherited ones. Each
            // field is matched against at most one annotation, in this order.
            for (Field f : t.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    label = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodeAttributespath.class) != null) {
                    attributespath = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodeIsLeaf.class) != null) {
                    isleaf = f.getBoolean(t);
                } else if (f.getAnnotation(TreeNodeIsChecked.class) != null) {
                    ischecked = f.getBoolean(t);
                }
            }
            nodes.add(new Node(id, pId, label, attributespath, isleaf, ischecked));
        }
        // 建立父子关系
        for (Node n : nodes) {
            for (Node m : nodes) {
                if (m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        return nodes;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        // Example: a level of 1 expands roots only, so their children show; TreeActivity passes 0,
        // which leaves only roots visible.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }
}
