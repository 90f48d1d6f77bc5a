/*
 * Mutable holder for one downline payment entry: credit and debit types with their names, client
 * and payment type ids, amount and current amount, remark, user name, recharge and transfer ids,
 * creation date, and an invoice name and URL. Every field is a String with a getter and setter
 * that store and return it unchanged.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class MydownLinePaymentModel {

    /**
     * Sixteen String fields declared together; none has a default, so each stays null until its
     * setter is called.
     */
    private String I,CreditType,CreatedDate,CreditTypeName,ClientId,PaymentTypeId,Amount,CurrentAmount,Remark,UserName,RechargeId,PayTrfId,DebitType,PaymentTypeName,
    InvoiceName,InvoiceUrl;

    public String getInvoiceName() {
        return InvoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        InvoiceName = invoiceName;
    }

    /**
     * InvoiceUrl is kept as plain text; nothing here checks that it is a well-formed address
     * before it is returned.
     */
    public String getInvoiceUrl() {
        return InvoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        InvoiceUrl = invoiceUrl;
    }

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getCreditTypeName() {
        return CreditTypeName;
    }

    public void setCreditTypeName(String creditTypeName) {
        CreditTypeName = creditTypeName;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getPaymentTypeId() {
        return PaymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        PaymentTypeId = paymentTypeId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * CurrentAmount is stored separately from Amount and is never derived from it here, so the two
     * can disagree if set that way.
     */
    public String getCurrentAmount() {
        return CurrentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        CurrentAmount = currentAmount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    public String getPayTrfId() {
        return PayTrfId;
    }

    public void setPayTrfId(String payTrfId) {
        PayTrfId = payTrfId;
    }

    public String getDebitTypeName() {
        return CreditTypeName;
    }

    public void setDebitTypeName(String debitTypeName) {
        CreditTypeName = debitTypeName;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * DebitType has its own field, read and written only by this pair.
     */
    public String getDebitType() {
        return DebitType;
    }

    public void setDebitType(String debitType) {
        DebitType = debitType;
    }
}
