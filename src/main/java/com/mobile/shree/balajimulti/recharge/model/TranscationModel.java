/*
 * Holds one transaction record as a plain mutable bean: every value, including amounts, balances
 * and dates, is kept as a String and passed through its getter and setter unchanged. Nothing is
 * parsed, validated or defaulted, so each field stays null until its setter runs, and callers must
 * convert text to numbers or dates themselves. There is only the implicit no-argument constructor,
 * so a record is filled one field at a time after it is created.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class TranscationModel {
    /**
     * Field names start with a capital letter, so most setters can assign without this. because
     * their lower-case parameter names do not shadow the field.
     */
    private String RechargeId;
    private String ServiceName;
    private String MobileNo;
    /**
     * Amount, Surcharge, PersonalSurcharge, Incentive, Commission and the two balances are text;
     * an empty or non-numeric value is stored as is and only fails when a caller parses it.
     */
    private String Amount;
    private String Status;
    private String Circle;
    private String IPAddress;
    private String OperatorId;
    private String CreatedDate;
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    private String Source;
    private String Reason;
    private String RechargeType;
    private String GateWayName;
    /**
     * OpeningBal and ClosingBal are independent; nothing here checks that they differ by the
     * amount or that both are set.
     */
    private String OpeningBal;
    private String ClosingBal;
    private String Commission;
    /**
     * sStatus and Status are separate fields; setting one never changes the other.
     */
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

    public String getCircle() {
        return Circle;
    }

    public void setCircle(String circle) {
        Circle = circle;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    /**
     * Here the parameter has the same name as the field, so this. is needed, and without it the
     * assignment would write the parameter to itself.
     */
    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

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

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

    public String getGateWayName() {
        return GateWayName;
    }

    public void setGateWayName(String gateWayName) {
        GateWayName = gateWayName;
    }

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
     * Accessor names keep the field's lower-case s prefix, giving getsStatus and setsStatus rather
     * than getSStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
