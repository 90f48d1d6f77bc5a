/*
 * Holds one recharge report row as a mutable bean. Each getter returns its field as stored, and
 * each setter overwrites it with no checks or conversion. Every field stays null until set. The
 * money values mix boxed numbers and text, so readers must handle both.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassRechargeReport {
    private String ServiceName;
    private String MobileNo;
    /**
     * OpeningBal, Amount and ClosingBal are boxed Double values. An unset one is null, so an
     * expression like getAmount() + 1 unboxes it and throws NullPointerException.
     */
    private Double OpeningBal;
    private Double Amount;
    private Double ClosingBal;
    /**
     * Commission is held as text while Surcharge beside it is a Double. Adding them needs a parse
     * first, for example Double.parseDouble(getCommission()).
     */
    private String Commission;
    private Double Surcharge;
    /**
     * PSurcharge is a String, separate from the Double Surcharge, and neither setter touches the
     * other field.
     */
    private String PSurcharge;
    private Double Incentive;
    private String RechargeType;
    /**
     * The request date is free text. Nothing parses it, so sorting by it compares characters, not
     * times.
     */
    private String RequestDate;
    /**
     * Id and Status are boxed Integer values that may be null. Compare them with equals, because
     * == on two Integer objects compares references outside the small cached range.
     */
    private Integer Id;
    private String TransactionId;
    private String ClientTxid;
    private String Source;
    private String Circle;
    private Integer Status;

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

    public void setPSurcharge(String pSurcharge) {
        PSurcharge = pSurcharge;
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
