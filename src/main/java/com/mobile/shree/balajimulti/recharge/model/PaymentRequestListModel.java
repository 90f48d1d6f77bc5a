/*
 * Mutable holder for one payment request: bank details on both sides, transfer id, payment type
 * and status, amounts, remark, creator and dates. Eleven fields are private behind accessors while
 * three are public, so those three can be changed either directly or through their setters.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class PaymentRequestListModel {
   private String ChildBankName, ChildAccountNo, TransferId, PaymentType, CreatedDate, I,
    PaymetStatus, Amount,Remark,Id,parentBankDetails;
   /**
    * Being public, these fields can be assigned without their setters; since the setters only
    * assign, both routes leave the object in the same state.
    */
   public String ApproveAmount, Outstanding, CreatedBy;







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

    /**
     * Accessor names keep the field spelling PaymetStatus, so code matching on property names must
     * use that exact form.
     */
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

    /**
     * The lowercase field name matches the parameter, hence the this. prefix; without it the value
     * would never reach the field.
     */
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
