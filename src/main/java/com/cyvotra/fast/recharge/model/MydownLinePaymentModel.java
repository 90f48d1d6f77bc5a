package com.cyvotra.fast.recharge.model;

/**
 * Carries one entry of a downline payment listing as a mutable bean in which every field is a
 * String. It holds a credit type and a debit type side by side with amounts, ids, a remark,
 * invoice details and a creation date. Accessors store and return values unchanged with no parsing
 * or defaults. Fields are null until set, and numeric or date handling is left to callers.
 */
public class MydownLinePaymentModel {
    private String RechargeId;
    /**
     * CreditType and DebitType are independent fields with their own getters and setters. Changing
     * one never alters the other.
     */
    private String CreditType;
    private String DebitType;
    /**
     * ClientId has no counterpart in MyTopUpModel, which otherwise shares most of these fields.
     * Copying from that class leaves this one null unless it is set separately.
     */
    private String ClientId;
    private String UserName;
    private String PayTrfId;
    private String Remark;
    private String PaymentTypeId;
    /**
     * Amount and CurrentAmount are text. Parse them before any arithmetic, and expect the parse to
     * throw on null or on non-numeric input such as an empty string.
     */
    private String Amount;
    private String CurrentAmount;
    private String CreditTypeName;
    private String PaymentTypeName;
    private String CreatedDate;
    private String I;
    /**
     * InvoiceUrl and InvoiceName are independent strings. Nothing here requires one to be present
     * when the other is.
     */
    private String InvoiceUrl;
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
     * These accessors read and write the DebitType field declared near the top of the class.
     */
    public String getDebitType() {
        return DebitType;
    }

    public void setDebitType(String debitType) {
        DebitType = debitType;
    }
}
