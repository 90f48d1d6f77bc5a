/*
 * Plain data holder for one row with a creation date, a remark, a payment type and its id, two
 * amounts, a user name, a mobile number and two integer ids. Its getters and setters store and
 * return values unchanged, with no checks or conversion.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassStatement {

    /**
     * Kept as text exactly as set; nothing here parses or validates the date format.
     */
    private String createDate;
    private String remark;
    private String paymentType;
    /**
     * Boxed Double, so amount and userAmount are null until set, and unboxing a null into a double
     * throws NullPointerException.
     */
    private Double amount;
    private Double userAmount;
    /**
     * A String, unlike the Integer rechargeId and payTrfId, so comparing it with those needs a
     * conversion.
     */
    private String paymentTypeId;
    private String userName;
    private String mobileNo;
    private Integer rechargeId;
    private Integer payTrfId;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(Double userAmount) {
        this.userAmount = userAmount;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Integer getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(Integer rechargeId) {
        this.rechargeId = rechargeId;
    }

    public Integer getPayTrfId() {
        return payTrfId;
    }

    public void setPayTrfId(Integer payTrfId) {
        this.payTrfId = payTrfId;
    }
}
