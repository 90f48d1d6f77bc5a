/*
 * Mutable holder for one recharge search result: service, mobile number, statuses, date,
 * surcharges, incentive, commission, amount with opening and closing balances, and recharge and
 * operator ids. All fifteen fields are Strings passed unchanged through getter and setter pairs.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class SearchNumberModel {

    /**
     * Surcharge, PersonalSurcharge, Incentive and Commission are separate text values with no
     * arithmetic between them here, and OpeningBal and ClosingBal are stored as given rather than
     * derived.
     */
    private String ServiceName, MobileNo, Status, CreatedDate, Surcharge, PersonalSurcharge, Incentive,
            OpeningBal, Amount, ClosingBal, Commission, sStatus, I, RechargeId,OperatorId;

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

    /**
     * Status and sStatus are two independent fields; setting one leaves the other untouched.
     */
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
     * The accessor names getsStatus and setsStatus follow the field sStatus letter for letter, and
     * the setter needs this. because its parameter has the same name.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }


}
