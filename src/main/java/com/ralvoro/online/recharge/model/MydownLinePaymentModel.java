/*
 * Holds one downline payment entry as a mutable bean; every field is a String that its getter
 * returns exactly as its setter stored it, with no parsing or validation. It carries credit-side
 * fields, a separate DebitType, a client id, amounts, payment type, invoice name and URL and a
 * created date, each null until set.
 */
package com.ralvoro.online.recharge.model;

public class MydownLinePaymentModel {

    private String CreditType;
    private String CreditTypeName;
    /**
     * ClientId is a String, so comparing two client ids must use equals; == compares references
     * and can be false for equal text.
     */
    private String ClientId;
    private String PaymentTypeId;
    /**
     * Amount and CurrentAmount are text, so any arithmetic or ordering by size needs a parse
     * first; as strings "100" sorts before "20".
     */
    private String Amount;
    private String CurrentAmount;
    private String Remark;
    private String UserName;
    private String RechargeId;
    private String PayTrfId;
    private String CreatedDate;
    private String PaymentTypeName;
    private String DebitType;
    private String InvoiceName;

    public String getInvoiceName() {
        return InvoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        InvoiceName = invoiceName;
    }

    public String getInvoiceUrl() {
        return InvoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        InvoiceUrl = invoiceUrl;
    }

    /**
     * Java accepts a field declared after the methods that use it, so this InvoiceUrl still backs
     * getInvoiceUrl and setInvoiceUrl above it.
     */
    private String InvoiceUrl;
    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    private String I;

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

    public String getDebitType() {
        return DebitType;
    }

    /**
     * DebitType is its own field, so setDebitType leaves CreditType untouched and the two can hold
     * values at the same time.
     */
    public void setDebitType(String debitType) {
        DebitType = debitType;
    }
}
