/*
 * Plain holder of four text values (rs, desc, validity and last_update) whose getters and setters
 * store and return them unchanged.
 */
package com.cyvotra.fast.recharge.model;

public class ModelPlanSub {

    /**
     * Text, not a number: a caller must parse it before any arithmetic or numeric sort.
     */
    private String rs;
    private String desc;
    private String validity;
    private String last_update;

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

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
