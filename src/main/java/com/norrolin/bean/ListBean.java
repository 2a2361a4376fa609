/*
 * Holds one tree-list entry: an int id and parent id, display text, a checked flag, a leaf flag, a
 * root marker and an attribute path, each exposed through a plain getter and setter.
 */
package com.norrolin.bean;

public class ListBean {

    private int id;
    private String text;
    /**
     * Both boolean flags default to false and isroot to null; isroot is a String, so root status
     * is compared as text while leaf status is a real boolean.
     */
    private boolean ischecked;
    private int parentnodeid;
    private String isroot;
    private String attributespath;
    private boolean isleaf;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }

    public void setParentnodeid(int parentnodeid) {
        this.parentnodeid = parentnodeid;
    }
    public int getParentnodeid() {
        return parentnodeid;
    }

    public void setIsroot(String isroot) {
        this.isroot = isroot;
    }
    public String getIsroot() {
        return isroot;
    }

    public void setAttributespath(String attributespath) {
        this.attributespath = attributespath;
    }
    public String getAttributespath() {
        return attributespath;
    }

    public void setIsleaf(boolean isleaf) {
        this.isleaf = isleaf;
    }
    public boolean getIsleaf() {
        return isleaf;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
    public boolean getIschecked() {
        return ischecked;
    }

}
