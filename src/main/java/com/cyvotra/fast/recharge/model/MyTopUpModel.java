/*
 * Carries one entry of a top-up or credit listing as a mutable bean whose fields are all Strings,
 * including amounts, ids, invoice details and the creation date. Each getter returns its field
 * unchanged and each setter overwrites it without checks. Any numeric or date handling therefore
 * falls to the caller.
 */
package com.cyvotra.fast.recharge.model;

public class MyTopUpModel {
    private String RechargeId;
    private String UserName;
    private String PayTrfId;
    private String Remark;
    private String PaymentTypeId;
    /**
     * Amount and CurrentAmount are text and must be converted before arithmetic, for example with
     * new BigDecimal(getAmount()). A null value or non-numeric text makes that conversion throw.
     */
    private String Amount;
    private String CurrentAmount;
    /**
     * CreditTypeName and CreditType are separate fields. Setting one leaves the other unchanged,
     * so a change of type needs both setters to keep them matching.
     */
    private String CreditTypeName;
    private String PaymentTypeName;
    private String CreditType;
    private String CreatedDate;
    private String I;
    /**
     * InvoiceUrl and InvoiceName are stored exactly as given. Nothing links the two or checks the
     * URL's form.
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
