/*
 * Holds one refund row as a mutable bean of String fields, each returned by its getter exactly as
 * its setter stored it. Its field names and types match TranscationModel one for one, so a
 * transaction row can be copied into a refund row field by field with no conversion. Nothing is
 * validated, and fields that are never set stay null.
 */
package com.ralvoro.online.recharge.model;

public class RefundModel {
    private String RechargeId;
    private String I;
    private String ServiceName;
    private String MobileNo;
    private String Amount;
    private String Status;
    /**
     * Status and sStatus are independent fields: setStatus leaves sStatus as it was, so each has
     * to be set on its own.
     */
    private String sStatus;
    private String Circle;
    /**
     * IPAddress keeps two leading capitals, so JavaBeans introspection names the property
     * IPAddress rather than iPAddress, and the setter needs this. because its parameter has the
     * field's exact name.
     */
    private String IPAddress;
    private String OperatorId;
    private String CreatedDate;
    /**
     * Surcharge, PersonalSurcharge, Incentive, Commission and both balances are text here, unlike
     * the Double fields of ModelClassRechargeReport, so moving values between the two needs
     * Double.parseDouble, which throws NumberFormatException on blank or non-numeric text and
     * NullPointerException on null.
     */
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    private String Source;
    private String Reason;
    private String RechargeType;
    private String GateWayName;
    private String OpeningBal;
    private String ClosingBal;
    private String Commission;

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
     * The getter keeps the field's lower-case s after get, so introspection reports the property
     * as sStatus; renaming it to getSStatus would turn the property into SStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
