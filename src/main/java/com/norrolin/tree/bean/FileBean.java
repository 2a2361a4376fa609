/*
 * Immutable data for one organisation row, filled by TreeActivity from the server's list.
 * TreeHelper does not call the getters; it reads the six fields through their annotations. Each
 * field must keep exactly one annotation and the type TreeHelper reads it as.
 */
package com.norrolin.tree.bean;

/**
 * 机构树的一行数据，字段由注解交给 TreeHelper 反射成 Node
 */
public class FileBean {
    @TreeNodeId
    private int _id;
    @TreeNodePid
    private int parentId;
    @TreeNodeLabel
    private String name;
    @TreeNodeAttributespath
    private String attributesPath;
    @TreeNodeIsLeaf
    private boolean isleaf;
    @TreeNodeIsChecked
    private boolean ischecked;

    public FileBean(int _id, int parentId, String name, String attributesPath, boolean isleaf, boolean ischecked) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
        this.attributesPath = attributesPath;
        this.isleaf = isleaf;
        this.ischecked = ischecked;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAttributesPath() {
        return attributesPath;
    }

    public boolean isleaf() {
        return isleaf;
    }

    public boolean isIschecked() {
        return ischecked;
    }
}
