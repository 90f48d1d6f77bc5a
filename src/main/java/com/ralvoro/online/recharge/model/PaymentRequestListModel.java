/*
 * Holds one payment request as a mutable bean whose fields are all Strings, including the amount,
 * approved amount and outstanding values, each read and written through plain accessors with no
 * conversion. Fields are declared in scattered places among the methods, which Java allows, so
 * each accessor reads the field of the same name wherever it sits.
 */
package com.ralvoro.online.recharge.model;

public class PaymentRequestListModel {
    private String Amount;
    private String Remark;
    private String CreatedDate;
    public String CreatedBy;
    public String ApproveAmount;
    public String Outstanding;

    public String getApproveAmount() {
        return ApproveAmount;
    }

    public void setApproveAmount(String approveAmount) {
        ApproveAmount = approveAmount;
    }

    public String getOutstanding() {
        return Outstanding;
    }

    public void setOutstanding(String outstanding) {
        Outstanding = outstanding;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    private String PaymentType;


    public String getPaymetStatus() {
        return PaymetStatus;
    }

    public void setPaymetStatus(String paymetStatus) {
        PaymetStatus = paymetStatus;
    }

    private String I;
    private String PaymetStatus;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    private String Id;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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

    /**
     * parentBankDetails begins lower-case, unlike its neighbours, so its setter needs this.
     * because the parameter has the very same name; the ChildBankName and ChildAccountNo setters
     * do not.
     */
    private String parentBankDetails;
    private String ChildBankName;
    private String ChildAccountNo;

    public String getTransferId() {
        return TransferId;
    }

    public void setTransferId(String transferId) {
        TransferId = transferId;
    }

    private String TransferId;

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }


    /**
     * Amount, ApproveAmount and Outstanding are text, so summing or comparing them needs a parse,
     * and a value written as "1,000.50" makes Double.parseDouble throw NumberFormatException
     * because of the comma.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }


}
