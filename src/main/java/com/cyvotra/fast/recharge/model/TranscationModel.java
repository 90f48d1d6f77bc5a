package com.cyvotra.fast.recharge.model;

/**
 * Holds one transaction row as a mutable bean whose fields are all Strings. It covers service,
 * number, gateway, balances, commission, two surcharges, incentive, two status fields, circle,
 * type, source, operator id, IP address, date and reason. Each setter overwrites one field and
 * each getter returns it unchanged, with no parsing, defaults or checks, so fields are null until
 * set. Its field list matches RefundModel exactly.
 */
public class TranscationModel {

    private String RechargeId;
    private String ServiceName;
    private String MobileNo;
    private String GateWayName;
    /**
     * Balances and Amount are text. "100.5" compared with "99.0" as Strings sorts first because
     * '1' is less than '9', so parse the values before any ordering or arithmetic.
     */
    private String OpeningBal;
    private String ClosingBal;
    private String Amount;
    private String Commission;
    /**
     * Surcharge and PersonalSurcharge are independent text fields. Totalling charges means parsing
     * each of them and Commission separately.
     */
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    /**
     * Status and sStatus are two separate fields. Updating one leaves the other unchanged, so both
     * must be set if both are shown.
     */
    private String Status;
    private String Circle;
    private String RechargeType;
    private String Source;
    private String OperatorId;
   private String CreatedDate;
   private String sStatus;
   private String I;
   private String Reason;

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

    /**
     * IPAddress is an ordinary instance field despite sitting among the methods. Its setter uses
     * this because the parameter shares its name.
     */
    private String IPAddress;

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

    /**
     * Reason is stored unchanged. Nothing here requires it to be set for any particular Status
     * value.
     */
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
     * The accessors getsStatus and setsStatus give the JavaBeans property name sStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
