/*
 * Holds one money-transfer row as nineteen plain strings, stored and returned unchanged.
 * DMTTransBeanGo extends this class, so a change here reaches that class too.
 */
package com.cyvotra.fast.recharge.model;

public class DMTTransBeanNewAll {

    private String id;
    private String rechargeId;
    private String transactionId;
    private String mobileNo;
    private String recipientId;
    /**
     * The recipient fields mix snake_case with the camelCase of the rest, and the accessors keep
     * each spelling, as with getRecipient_name beside getRecipientId.
     */
    private String recipient_name;
    private String recipient_mobile;
    private String recipient_id_type;
    private String accountno;
    private String ifsc;
    private String bankName;
    /**
     * The amount is text, so sums and comparisons need a parse, and any formatting in the value as
     * given is kept.
     */
    private String amount;
    private String bankRefrenceNo;
    /**
     * transactionStatus is free text here, and this class neither fixes a set of values nor checks
     * them.
     */
    private String transactionStatus;
    private String serviceName;
    private String createByUserName;
    /**
     * createdDate is kept as the text it was given, not parsed into a date, so sorting by it sorts
     * strings.
     */
    private String createdDate;
    private String distName;
    /**
     * Under the JavaBeans naming rules, getMDSName gives a property named MDSName, because a name
     * starting with two capitals keeps its case.
     */
    private String MDSName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = recipient_mobile;
    }

    public String getRecipient_id_type() {
        return recipient_id_type;
    }

    public void setRecipient_id_type(String recipient_id_type) {
        this.recipient_id_type = recipient_id_type;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankRefrenceNo() {
        return bankRefrenceNo;
    }

    public void setBankRefrenceNo(String bankRefrenceNo) {
        this.bankRefrenceNo = bankRefrenceNo;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCreateByUserName() {
        return createByUserName;
    }

    public void setCreateByUserName(String createByUserName) {
        this.createByUserName = createByUserName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getMDSName() {
        return MDSName;
    }

    public void setMDSName(String MDSName) {
        this.MDSName = MDSName;
    }
}
