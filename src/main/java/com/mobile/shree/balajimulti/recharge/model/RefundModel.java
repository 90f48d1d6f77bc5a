/*
 * Mutable holder for one refund entry whose seven String fields each have a getter and setter that
 * store or return the value with no conversion.
 */
package com.mobile.shree.balajimulti.recharge.model;

//Amount,CreditType,CurrentBalance,RechargeId,CreatedDate,Remark,PaymentType
public class RefundModel {


 /**
  * CurrentBalance is held apart from Amount and never computed from it here, so both must be set
  * explicitly; an unset one reads as null.
  */
 private String Amount,CreditType,CurrentBalance,RechargeId,CreatedDate,Remark,PaymentType;

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCurrentBalance() {
        return CurrentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        CurrentBalance = currentBalance;
    }

    /**
     * RechargeId is returned as the text it was given, with no check that it matches any recharge.
     */
    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
