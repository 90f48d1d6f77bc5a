/*
 * Holds one row of a recharge report as a mutable bean: each private field is read and written
 * through its own getter and setter, with no validation or conversion, so a getter returns exactly
 * what its setter last received. Balances, amount, surcharge and incentive are boxed Double,
 * status and id are boxed Integer, and commission and PSurcharge are kept as String.
 */
package com.ralvoro.online.recharge.model;

public class ModelClassRechargeReport {

    private String ServiceName;
    private String MobileNo;
    /**
     * Boxed Double fields start as null, so unboxing getOpeningBal(), getAmount() or
     * getClosingBal() into a primitive double before its setter has run throws
     * NullPointerException.
     */
    private Double OpeningBal;
    private Double Amount;
    private Double ClosingBal;
    /**
     * Commission is a String although the neighbouring money fields are Double, so arithmetic with
     * it needs a parse first, and non-numeric text fails only at that parse.
     */
    private String Commission;
    private Double Surcharge;
    private String PSurcharge;
    private Double Incentive;
    private String RechargeType;
    private String RequestDate;
    /**
     * Status and Id are boxed Integer, so a test such as getStatus() == 1 unboxes the field and
     * throws NullPointerException while it is still null.
     */
    private Integer Status;
    private String Circle;
    private String TransactionId;
    private String ClientTxid;
    private Integer Id;
    private String Source;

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

    public Double getOpeningBal() {
        return OpeningBal;
    }

    public void setOpeningBal(Double openingBal) {
        OpeningBal = openingBal;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Double getClosingBal() {
        return ClosingBal;
    }

    public void setClosingBal(Double closingBal) {
        ClosingBal = closingBal;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public Double getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(Double surcharge) {
        Surcharge = surcharge;
    }

    public String getPSurcharge() {
        return PSurcharge;
    }

    /**
     * The parameter has exactly the field's name, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null. The other setters need no this.
     * because their parameters begin lower-case while the fields begin upper-case.
     */
    public void setPSurcharge(String PSurcharge) {
        this.PSurcharge = PSurcharge;
    }

    public Double getIncentive() {
        return Incentive;
    }

    public void setIncentive(Double incentive) {
        Incentive = incentive;
    }

    public String getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    public void setRequestDate(String requestDate) {
        RequestDate = requestDate;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getClientTxid() {
        return ClientTxid;
    }

    public void setClientTxid(String clientTxid) {
        ClientTxid = clientTxid;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getCircle() {
        return Circle;
    }

    public void setCircle(String circle) {
        Circle = circle;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
