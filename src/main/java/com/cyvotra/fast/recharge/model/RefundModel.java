package com.cyvotra.fast.recharge.model;

/**
 * Describes one recharge row for refund handling, with service, number, gateway, balances,
 * charges, status fields, circle, type, source, operator id, IP address, date and reason, all held
 * as Strings. Getters return fields as stored and setters overwrite them without validation, so
 * every field is null until set. Its fields and accessors match TranscationModel one for one.
 * Since the two classes share no supertype, values move between them only by copying each field.
 */
public class RefundModel {
    private String RechargeId;
    private String ServiceName;
    private String MobileNo;
    private String GateWayName;
    /**
     * Balances and Amount are text, so compare them only after parsing. As Strings, "100.5" sorts
     * before "99.0" because '1' is less than '9', while the parsed numbers order the other way. A
     * null or non-numeric value makes the parse throw.
     */
    private String OpeningBal;
    private String ClosingBal;
    private String Amount;
    private String Commission;
    /**
     * Surcharge and PersonalSurcharge are separate text fields, and neither setter updates the
     * other or Commission.
     */
    private String Surcharge;
    private String PersonalSurcharge;
    private String Incentive;
    /**
     * Status and sStatus are two independent fields. Setting one leaves the other as it was, so
     * code that shows either must read the one it means.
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
     * Although declared among the methods, IPAddress is an ordinary instance field. Its setter
     * assigns through this because the parameter has the same name.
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
     * Reason is free text stored unchanged. Nothing ties it to Status or requires it to be set.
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
     * The sStatus accessors are named getsStatus and setsStatus. The JavaBeans property name taken
     * from them is therefore sStatus.
     */
    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
