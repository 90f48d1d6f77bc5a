/*
 * Mutable holder for one commission row: five String fields, each with a plain getter and setter
 * that neither checks nor converts the value.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class CommissionModel {

    /**
     * All five values, including Commission and SurCharge, are kept as text, so any arithmetic on
     * them needs parsing first, and an unset field comes back as null.
     */
    private String RechargeType,CommissionType,ServiceName,Commission,SurCharge;

    public String getRechargeType() {
        return RechargeType;
    }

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
