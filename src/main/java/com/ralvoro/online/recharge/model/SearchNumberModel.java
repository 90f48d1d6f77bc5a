/*
 * Holds one recharge row as a mutable bean in which every field, balances and charges included, is
 * a String that its getter returns unchanged. Its fields are a subset of TranscationModel's,
 * leaving out circle, IP address, source, reason, recharge type and gateway name, so a transaction
 * row can fill one of these field by field.
 */
package com.ralvoro.online.recharge.model;

public class SearchNumberModel {

    private String RechargeId;
    private String I;
    private String ServiceName;
    private String MobileNo;
    /**
     * Status and sStatus are separate fields; setting one leaves the other as it was, so code
     * showing a status has to choose which one it reads.
     */
    private String Status;
    private String sStatus;
    private String CreatedDate;
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    /**
     * OpeningBal, Amount and ClosingBal are text, so any balance arithmetic needs them parsed
     * first, and a null value makes Double.parseDouble throw NullPointerException.
     */
    private String OpeningBal;
    private String Amount;
    private String ClosingBal;
    private String Commission;
    private String OperatorId;

    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    public String getOpeningBal() {
        return OpeningBal;
    }

    public void setOpeningBal(String openingBal) {
        OpeningBal = openingBal;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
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
     * The getter keeps the lower-case s after get, so JavaBeans introspection names the property
     * sStatus; a method named getSStatus would instead give the property SStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
