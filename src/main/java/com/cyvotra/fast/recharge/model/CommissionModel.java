/*
 * Carries one commission row as five String properties behind plain getters and setters. Setters
 * assign without this. because the parameter names start lower-case while the fields start
 * upper-case, so they never shadow.
 */
package com.cyvotra.fast.recharge.model;

public class CommissionModel {

    /*RechargeType": "Recharge Comm",
       "CommissionType": "Distributor",
               "ServiceName": "EUEAD",
               "Commission": "0",
               "SurCharge": "0"*/

private String RechargeType;
private String CommissionType;
private String ServiceName;
/**
 * Commission and SurCharge are text, as the sample values show, so they must be parsed before any
 * arithmetic, and parsing null fails.
 */
private String Commission;
private String SurCharge;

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
