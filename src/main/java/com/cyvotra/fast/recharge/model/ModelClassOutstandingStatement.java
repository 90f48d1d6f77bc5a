/*
 * Holds one outstanding-statement entry as twenty String properties, each with a getter that
 * returns the field and a setter that stores the argument unchanged. No conversion, validation or
 * defaults happen, so numbers and dates stay as text and any property never set reads null. Most
 * fields start upper-case, so setters assign directly without this., since the lower-case
 * parameter never shadows them.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassOutstandingStatement {

    /**
     * Id, ParentId and ChildId are strings, so ids keep leading zeros and must be compared with
     * equals, not ==.
     */
    private String Id;
    private String ParentId;
    private String ParentUsername;
    private String ChildId;
    private String ChildUsername;
    /**
     * CrDr is free text; no method here restricts it to a fixed set of values, so callers must
     * match its exact spelling and case.
     */
    private String CrDr;
    private String BalanceTrnsType;
    /**
     * Amount, OpeningBal and ClosingBal are text, so totals need parsing first, and nothing here
     * checks that closing equals opening plus or minus the amount.
     */
    private String Amount;
    private String OpeningBal;
    private String ClosingBal;
    /**
     * DateTime and CreatedDate are separate text fields; neither is parsed, so sorting them as
     * strings follows character order, not time.
     */
    private String DateTime;
    private String PayTrnsId;
    private String PaysReqId;
    private String Remark;
    /**
     * parentBankDetails alone starts lower-case, so its setter must use this.; without it the
     * parameter would be assigned to itself and the field would stay null.
     */
    private String parentBankDetails;
    private String ChildBankName;
    private String ChildAccountNo;
    private String TransferId;
    private String PaymentType;
    private String CreatedDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentUsername() {
        return ParentUsername;
    }

    public void setParentUsername(String parentUsername) {
        ParentUsername = parentUsername;
    }

    public String getChildId() {
        return ChildId;
    }

    public void setChildId(String childId) {
        ChildId = childId;
    }

    public String getChildUsername() {
        return ChildUsername;
    }

    public void setChildUsername(String childUsername) {
        ChildUsername = childUsername;
    }

    public String getCrDr() {
        return CrDr;
    }

    public void setCrDr(String crDr) {
        CrDr = crDr;
    }

    public String getBalanceTrnsType() {
        return BalanceTrnsType;
    }

    public void setBalanceTrnsType(String balanceTrnsType) {
        BalanceTrnsType = balanceTrnsType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getOpeningBal() {
        return OpeningBal;
    }

    public void setOpeningBal(String openingBal) {
        OpeningBal = openingBal;
    }

    public String getClosingBal() {
        return ClosingBal;
    }

    public void setClosingBal(String closingBal) {
        ClosingBal = closingBal;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getPayTrnsId() {
        return PayTrnsId;
    }

    public void setPayTrnsId(String payTrnsId) {
        PayTrnsId = payTrnsId;
    }

    public String getPaysReqId() {
        return PaysReqId;
    }

    public void setPaysReqId(String paysReqId) {
        PaysReqId = paysReqId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getParentBankDetails() {
        return parentBankDetails;
    }

    public void setParentBankDetails(String parentBankDetails) {
        this.parentBankDetails = parentBankDetails;
    }

    public String getChildBankName() {
        return ChildBankName;
    }

    public void setChildBankName(String childBankName) {
        ChildBankName = childBankName;
    }

    public String getChildAccountNo() {
        return ChildAccountNo;
    }

    public void setChildAccountNo(String childAccountNo) {
        ChildAccountNo = childAccountNo;
    }

    public String getTransferId() {
        return TransferId;
    }

    public void setTransferId(String transferId) {
        TransferId = transferId;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
