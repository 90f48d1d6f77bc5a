/*
 * Carries one commission entry as five String properties with plain accessors; Commission and
 * SurCharge stay text, so callers parse them before any arithmetic.
 */
package com.ralvoro.online.recharge.model;

public class CommissionModel {

    private String RechargeType;
    private String CommissionType;
    private String ServiceName;
    private String Commission;
    private String SurCharge;


    public String getRechargeType() {
        return RechargeType;
    }

    /**
     * Field names start upper-case while parameters start lower-case, so the assignment needs no
     * this prefix.
     */
    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

    public String getCommissionType() {
        return CommissionType;
    }

    public void setCommissionType(String commissionType) {
        CommissionType = commissionType;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getSurCharge() {
        return SurCharge;
    }

    public void setSurCharge(String surCharge) {
        SurCharge = surCharge;
    }
}
