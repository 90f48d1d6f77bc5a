/*
 * Mutable holder for one recharge report row: nine String fields, each set and read through a
 * plain accessor pair with no conversion or checks.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class ModelClassRechargeReport {
    /**
     * The accessor names repeat these short field names exactly, as in getSertyp and getCurtimr,
     * so anything that maps data onto this class by property name must use these spellings.
     */
    private String autono, mob, ser, sertyp, amt, sts, txid, usr, curtimr;


    public String getAutono() {
        return autono;
    }

    /**
     * Setters use this. because each parameter shares its field's name; without it the assignment
     * would write the parameter to itself.
     */
    public void setAutono(String autono) {
        this.autono = autono;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getSertyp() {
        return sertyp;
    }

    public void setSertyp(String sertyp) {
        this.sertyp = sertyp;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public String getCurtimr() {
        return curtimr;
    }

    public void setCurtimr(String curtimr) {
        this.curtimr = curtimr;
    }
}
