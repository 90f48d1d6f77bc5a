/*
 * Carries one top-up entry as a mutable bean in which every field, amounts and dates included, is
 * a String passed through its getter and setter unchanged. Nothing is parsed or checked here, so
 * any numeric or date handling has to happen where the values are read, and a field that was never
 * set stays null.
 */
package com.ralvoro.online.recharge.model;

public class MyTopUpModel {

    /**
     * Amount and CurrentAmount are text, so sorting them as strings puts "100" before "20"; they
     * have to be parsed before sorting, summing or comparing by size.
     */
    private String Amount;
    private String CurrentAmount;
    private String Remark;
    private String UserName;
    private String RechargeId;
    private String PayTrfId;
    private String CreditTypeName;
    private String PaymentTypeName;
    /**
     * PaymentTypeId and CreditType are Strings as well, so matching an id such as "1" must use
     * equals rather than ==.
     */
    private String PaymentTypeId;
    private String CreditType;
    private String CreatedDate;
    private String I;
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
     * Java allows a field to be declared after the methods that use it, so this InvoiceUrl
     * declaration below its accessors still backs getInvoiceUrl and setInvoiceUrl.
     */
    private String InvoiceUrl;
    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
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

    public String getCreditTypeName() {
        return CreditTypeName;
    }

    public void setCreditTypeName(String creditTypeName) {
        CreditTypeName = creditTypeName;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
