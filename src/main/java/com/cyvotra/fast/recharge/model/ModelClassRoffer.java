/*
 * Holds an rs and desc pair as plain strings, stored and returned as given.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassRoffer {

    private String rs;
    private String desc;

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
