package com.cyvotra.fast.recharge.model;

/**
 * Represents one payment request in a list as a bean of String fields. It covers parent and child
 * bank details, the transfer id, payment type, requested and approved amounts, outstanding value,
 * status, remark, creator and creation date. Most fields are private behind plain accessors.
 * ApproveAmount, Outstanding and CreatedBy are public, so they can also be read or assigned
 * directly without the setters.
 */
public class PaymentRequestListModel {
    private String I;
    private String Id;
    /**
     * The parent side is one combined String, while the child side is split into a bank name and
     * an account number.
     */
    private String parentBankDetails;
    private String ChildBankName;
    private String ChildAccountNo;
    private String TransferId;
    private String PaymentType;
    private String Amount;
    /**
     * ApproveAmount and Outstanding are stored separately as text. Nothing here derives either one
     * from Amount or from the other, so all three must be set by whoever fills the object.
     */
    public String ApproveAmount;
    public String Outstanding;
    public String CreatedBy;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * The field and its accessors use the spelling PaymetStatus. The JavaBeans property name taken
     * from getPaymetStatus is therefore paymetStatus.
     */
    private String PaymetStatus;

    private String Remark;
    private String CreatedDate;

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

    public String getPaymetStatus() {
        return PaymetStatus;
    }

    public void setPaymetStatus(String paymetStatus) {
        PaymetStatus = paymetStatus;
    }

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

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
