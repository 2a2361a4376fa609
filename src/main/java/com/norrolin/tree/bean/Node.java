/*
 * In-memory tree node. TreeHelper links parents and children, and TreeListViewAdapter flips
 * isExpand. Level and visibility are worked out from the parent chain on each call rather than
 * stored.
 */
package com.norrolin.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点，层级由父节点算出
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    private String attributespath;
    private boolean isleaf;
    private boolean ischecked;
    private boolean isExpand = false;
    private int icon = -1;
    private Node parent;
    /**
     * Returned as the live list, which is how TreeHelper adds children directly.
     */
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name, String attributespath, boolean isleaf, boolean ischecked) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.attributespath = attributespath;
        this.isleaf = isleaf;
        this.ischecked = ischecked;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getAttributespath() {
        return attributespath;
    }

    public boolean isleaf() {
        return isleaf;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /** -1 表示没有自己的图标 */
    public int getIcon() {
        return icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /** 根节点为0，子节点为父节点层级+1 */
    public int getLevel() {
        // Example: for root A, child B and grandchild C, C walks up twice and gets 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** 根节点总是可见；其余节点在所有祖先都展开时可见 */
    public boolean isVisible() {
        // Example: C is shown only while both B and A are expanded; collapsing A hides B and C
        // without touching their own flags.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
