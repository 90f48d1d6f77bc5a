/*
 * Holds one row of a search by number as a mutable bean of Strings: recharge id, service, number,
 * balances, charges, two status fields, operator id and creation date. Accessors store and return
 * values unchanged with no checks. It has fewer fields than TranscationModel, lacking gateway,
 * circle, type, source, reason and IP address.
 */
package com.cyvotra.fast.recharge.model;

public class SearchNumberModel {
    private String RechargeId;
    private String ServiceName;
    private String MobileNo;
    /**
     * Balances, Amount and the charge fields are text and need parsing before arithmetic. Null or
     * non-numeric text makes that parse throw.
     */
    private String OpeningBal;
    private String ClosingBal;
    private String Amount;
    private String Commission;
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    /**
     * Status and sStatus are separate fields, each with its own accessors. Setting one does not
     * change the other.
     */
    private String Status;
   private String CreatedDate;
   private String sStatus;
   private String I;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }



    /**
     * These accessors use the OperatorId field declared further down, which Java allows because a
     * method may refer to a field declared later in the class.
     */
    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(String surcharge) {
        Surcharge = surcharge;
    }

    public String getPersonalSurcharge() {
        return PersonalSurcharge;
    }

    public void setPersonalSurcharge(String personalSurcharge) {
        PersonalSurcharge = personalSurcharge;
    }

    public String getIncentive() {
        return Incentive;
    }

    public void setIncentive(String incentive) {
        Incentive = incentive;
    }

    /**
     * Declared after the methods that use it. Where it sits in the class makes no difference to
     * how it behaves.
     */
    private String OperatorId;



   public String getOpeningBal() {
        return OpeningBal;
    }

    public void setOpeningBal(String openingBal) {
        OpeningBal = openingBal;
    }

    public String getClosingBal() {
        return ClosingBal;
    }

    public void setClosingBal(String closingBal) {
        ClosingBal = closingBal;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    /**
     * The JavaBeans property name taken from getsStatus is sStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
