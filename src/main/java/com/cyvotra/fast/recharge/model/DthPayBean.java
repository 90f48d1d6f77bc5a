/*
 * Holds a dpid and dpname pair as plain strings, stored and returned unchanged.
 */
package com.cyvotra.fast.recharge.model;

public class DthPayBean {

    private String dpid;
    private String dpname;

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getDpname() {
        return dpname;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }
}
