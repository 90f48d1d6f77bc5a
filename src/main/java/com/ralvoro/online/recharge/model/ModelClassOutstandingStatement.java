/*
 * Holds one outstanding-statement entry as twenty String properties, each with a plain getter and
 * setter. The fields pair a parent and a child side, an id and username for each plus bank fields,
 * and carry CrDr, BalanceTrnsType, the amount, opening and closing balances and several
 * transaction and request ids. Every value stays text; nothing links the balances to the amount or
 * keeps the two sides consistent.
 */
package com.ralvoro.online.recharge.model;

public class ModelClassOutstandingStatement {


    /**
     * Row and party ids, CrDr, BalanceTrnsType and Amount are all strings, so comparing or adding
     * amounts needs parsing first.
     */
    private String Id,ParentId,ParentUsername,ChildId,ChildUsername,CrDr,BalanceTrnsType,Amount;

    /**
     * OpeningBal and ClosingBal are text; the class never checks that ClosingBal follows from
     * OpeningBal and Amount.
     */
    private String OpeningBal,ClosingBal,DateTime,PayTrnsId,PaysReqId,Remark,parentBankDetails,ChildBankName,ChildAccountNo,PaymentType;

    private String TransferId;

    /**
     * Kept apart from DateTime; the class sets neither from the other, so each holds only what was
     * set.
     */
    private String CreatedDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentUsername() {
        return ParentUsername;
    }

    public void setParentUsername(String parentUsername) {
        ParentUsername = parentUsername;
    }

    public String getChildId() {
        return ChildId;
    }

    public void setChildId(String childId) {
        ChildId = childId;
    }

    public String getChildUsername() {
        return ChildUsername;
    }

    public void setChildUsername(String childUsername) {
        ChildUsername = childUsername;
    }

    public String getCrDr() {
        return CrDr;
    }

    public void setCrDr(String crDr) {
        CrDr = crDr;
    }

    public String getBalanceTrnsType() {
        return BalanceTrnsType;
    }

    public void setBalanceTrnsType(String balanceTrnsType) {
        BalanceTrnsType = balanceTrnsType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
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

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getPayTrnsId() {
        return PayTrnsId;
    }

    public void setPayTrnsId(String payTrnsId) {
        PayTrnsId = payTrnsId;
    }

    public String getPaysReqId() {
        return PaysReqId;
    }

    public void setPaysReqId(String paysReqId) {
        PaysReqId = paysReqId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * The field is lower-case parentBankDetails, unlike its neighbours, so its setter uses this
     * while the getter keeps the usual getParentBankDetails name.
     */
    public String getParentBankDetails() {
        return parentBankDetails;
    }

    public void setParentBankDetails(String parentBankDetails) {
        this.parentBankDetails = parentBankDetails;
    }

    public String getChildBankName() {
        return ChildBankName;
    }

    public void setChildBankName(String childBankName) {
        ChildBankName = childBankName;
    }

    public String getChildAccountNo() {
        return ChildAccountNo;
    }

    public void setChildAccountNo(String childAccountNo) {
        ChildAccountNo = childAccountNo;
    }

    public String getTransferId() {
        return TransferId;
    }

    public void setTransferId(String transferId) {
        TransferId = transferId;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
