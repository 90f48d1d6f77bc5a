/*
 * Data holder for one credit-list row, with amounts, dates, type ids, type names and user names
 * all kept as Strings behind plain getters and setters. No value is parsed or validated, so null,
 * empty or non-numeric text is stored and returned as given. Each declared field has its own
 * accessor pair.
 */
package com.cyvotra.choco.recharge.model;

public class CreditListModel {

    /**
     * Amount and CurrentAmount are text; compare or add them only after parsing, since string
     * order differs from numeric order, as "90" sorts after "100".
     */
    private String Amount, CreatedDate, CurrentAmount, DebitType;
    private String PaymentTypeId, CreditType;
    /**
     * CreditType and DebitType are separate fields, as are UserName and DebitUserName; setting one
     * never changes the other.
     */
    private String PayTrfId, CreditTypeName, PaymentTypeName;
    private String UserName, Remark, RechargeId, DebitUserName;
    /**
     * Unlike the others this field starts lower-case, while its accessors are getI and setI, and
     * setI needs this. because its parameter has the same name.
     */
    private String i;

    public String getDebitUserName() {
        return DebitUserName;
    }

    public void setDebitUserName(String debitUserName) {
        DebitUserName = debitUserName;
    }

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
