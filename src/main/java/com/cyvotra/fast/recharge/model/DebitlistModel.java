/*
 * Holds one debit-list row as fifteen String properties with plain getters and setters that keep
 * values exactly as given. No field is validated or defaulted, so any value never set reads null.
 */
package com.cyvotra.fast.recharge.model;

public class DebitlistModel {

    private String UserName;
    private String CreditUserName;
    private String PaymentTypeName;
    private String DebitType;
    private String I;
    private String DebitTypeName;
    /**
     * CreatedDate is raw text; no date parsing happens here.
     */
    private String CreatedDate;

    public String getDebitType() {
        return DebitType;
    }

    public void setDebitType(String debitType) {
        DebitType = debitType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }

    public String getCreditUserName() {
        return CreditUserName;
    }

    public void setCreditUserName(String creditUserName) {
        CreditUserName = creditUserName;
    }

    /**
     * ClientId and PaymentTypeId are declared between accessors; member order in a class has no
     * effect on use.
     */
    private String ClientId;


    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }


    private String PaymentTypeId;

    public String getPaymentTypeId() {
        return PaymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        PaymentTypeId = paymentTypeId;
    }

    /**
     * Money values are Strings, so they must be parsed before arithmetic, and parsing null fails.
     */
    private String Amount;
    private String CurrentAmount;
    private String Remark;
    /**
     * RechargeId and PayTrfId are text as well, so ids keep leading zeros exactly as received.
     */
    private String RechargeId;
    private String PayTrfId;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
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
        return DebitTypeName;
    }

    public void setDebitTypeName(String debitTypeName) {
        DebitTypeName = debitTypeName;
    }
}
