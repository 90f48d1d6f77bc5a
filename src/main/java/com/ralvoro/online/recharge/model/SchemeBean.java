package com.ralvoro.online.recharge.model;

/**
 * Same fields as PlanListBean but a separate type, so the two cannot be swapped where a specific
 * type is expected.
 */
public class SchemeBean {

    private String sname;
    private String samount;
    private String soffer;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSamount() {
        return samount;
    }

    public void setSamount(String samount) {
        this.samount = samount;
    }

    public String getSoffer() {
        return soffer;
    }

    public void setSoffer(String soffer) {
        this.soffer = soffer;
    }
}
