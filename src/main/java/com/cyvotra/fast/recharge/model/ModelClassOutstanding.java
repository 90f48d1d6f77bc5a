/*
 * Holds a parent and a child, each by id and username, together with an outstatding value. All
 * five are strings with no checks, so code that sums or compares outstatding must parse it first.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassOutstanding {

    private String parentId;
    private String parentUsername;
    private String childId;
    private String childUsername;
    private String outstatding;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentUsername() {
        return parentUsername;
    }

    public void setParentUsername(String parentUsername) {
        this.parentUsername = parentUsername;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildUsername() {
        return childUsername;
    }

    public void setChildUsername(String childUsername) {
        this.childUsername = childUsername;
    }

    public String getOutstatding() {
        return outstatding;
    }

    public void setOutstatding(String outstatding) {
        this.outstatding = outstatding;
    }
}
