/*
 * Holds one debit-list row as fourteen String properties with plain accessors. It parallels
 * CreditListModel but adds ClientId, keeps DebitType with DebitTypeName, and names the other party
 * CreditUserName instead of DebitUserName; it has no credit-type fields.
 */
package com.ralvoro.online.recharge.model;

public class DebitlistModel {

    /**
     * Amounts, ids and CreatedDate are all text and start null; no field is parsed or validated.
     */
    private String ClientId, PaymentTypeId, Amount, CurrentAmount, Remark, UserName, RechargeId, PayTrfId, CreatedDate, DebitType;

    private String PaymentTypeName;
    private String DebitTypeName;

    private String CreditUserName;

    /**
     * Here the field is upper-case I, so setI assigns it without this, unlike CreditListModel
     * where the field is lower-case i.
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
