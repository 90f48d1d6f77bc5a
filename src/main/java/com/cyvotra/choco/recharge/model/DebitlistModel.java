/*
 * Data holder for one debit-list row that mirrors the credit-list model, with the client id, debit
 * type name and credit user name in place of the credit-side fields. All fourteen fields are
 * Strings with a getter and setter each. Nothing is parsed or validated, so values, including null
 * and empty text, pass through unchanged.
 */
package com.cyvotra.choco.recharge.model;

public class DebitlistModel {

    /**
     * Amount and CurrentAmount are text; parse them before comparing or summing, since "90" sorts
     * after "100" as a string.
     */
    private String Amount, CreatedDate, CurrentAmount, DebitType;
    private String PaymentTypeId, ClientId;
    private String PayTrfId, DebitTypeName, PaymentTypeName;
    /**
     * UserName and CreditUserName are independent fields; filling one leaves the other null until
     * set.
     */
    private String UserName, Remark, RechargeId, CreditUserName;
    /**
     * Capital I, while setI's parameter is lower-case i, so the plain assignment in setI reaches
     * this field without this.
     */
    private String I;

    public String getCreditUserName() {
        return CreditUserName;
    }

    public void setCreditUserName(String creditUserName) {
        CreditUserName = creditUserName;
    }

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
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
        return DebitTypeName;
    }

    public void setDebitTypeName(String debitTypeName) {
        DebitTypeName = debitTypeName;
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

    public void setDebitType(String debitType) {
        DebitType = debitType;
    }
}
