/*
 * Holds one plan as three Strings (sname, samount, soffer) with plain accessors; samount is text,
 * so ordering plans by price needs a numeric parse, since "99" sorts after "199" as a string.
 */
package com.ralvoro.online.recharge.model;

public class PlanListBean {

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
