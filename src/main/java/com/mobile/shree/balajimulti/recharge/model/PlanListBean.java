/*
 * Holds one plan entry as three Strings, sname, samount and soffer, each behind a pass-through
 * getter and setter.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class PlanListBean {
    private String sname;
    /**
     * The amount is text, so it needs parsing before any numeric use.
     */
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
