/*
 * Holds one credit-list row as fourteen String properties with plain getters and setters that
 * store and return values unchanged. Fields are declared in several places, some after the
 * accessors that use them, which Java allows since member order does not matter. Most setters skip
 * this. because each parameter begins lower-case and differs from its field.
 */
package com.cyvotra.fast.recharge.model;

public class CreditListModel {

    public String getDebitUserName() {
        return DebitUserName;
    }

    public void setDebitUserName(String debitUserName) {
        DebitUserName = debitUserName;
    }


    private String CreditType;
    private String PaymentTypeId;
    private String CreditTypeName;
    /**
     * i is stored and returned as given by getI and setI; here the setter needs this. because its
     * parameter is also named i.
     */
    private String i;
    private String DebitUserName;


    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }




    public String getCreditTypeName() {
        return CreditTypeName;
    }

    public void setCreditTypeName(String creditTypeName) {
        CreditTypeName = creditTypeName;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getPaymentTypeId() {
        return PaymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        PaymentTypeId = paymentTypeId;
    }

    /**
     * Amounts are Strings, so any sum or comparison needs parsing first; an unset amount reads
     * null.
     */
    private String Amount;
    private String CurrentAmount;
    private String Remark;
    private String UserName;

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

    private String RechargeId;

    public String getRechargeId() {
        return RechargeId;
    }

    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }

    private String PayTrfId;

    public String getPayTrfId() {
        return PayTrfId;
    }

    public void setPayTrfId(String payTrfId) {
        PayTrfId = payTrfId;
    }

    private String PaymentTypeName;

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }

    /**
     * CreatedDate is kept as raw text with no date parsing, so its format is whatever the setter
     * receives.
     */
    private String  CreatedDate;

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getDebitType() {
        return DebitType;
    }

    public void setDebitType(String debitType) {
        DebitType = debitType;
    }

    /**
     * Declared after its accessors yet used by them; placement has no effect.
     */
    private String DebitType;

    }
