/*
 * Carries one payment request as String fields, covering id, creator, payment type, amounts,
 * remark, date, bank details, transfer id and payment status. Most fields are private behind plain
 * getters and setters, but CreatedBy, ApproveAmount and Outstanding are public, so they can be
 * changed directly as well as through their setters. No value is parsed or validated, and unset
 * fields are null.
 */
package com.cyvotra.choco.recharge.model;

public class PaymentRequestListModel {
	
	private String Id;
	/**
	 * Public, so any code holding the object can assign it without going through setCreatedBy.
	 */
	public String CreatedBy;
	private String PaymentType;
	private String Amount;
	private String Remark;
	private String CreatedDate;
	private String I;
	/**
	 * The only lower-case field here, reached through getParentBankDetails and
	 * setParentBankDetails.
	 */
	private String parentBankDetails;
	private String ChildBankName;
	private String ChildAccountNo;
	private String TransferId;
	/**
	 * ApproveAmount and Outstanding are public text fields, and any numeric use requires parsing.
	 */
	public String ApproveAmount;
	public String Outstanding;
	/**
	 * The accessor names follow this field's spelling exactly, as getPaymetStatus and
	 * setPaymetStatus, so callers must use that form.
	 */
	private String PaymetStatus;
	
	
	
	public String getApproveAmount() {
		return ApproveAmount;
	}
	public void setApproveAmount(String approveAmount) {
		ApproveAmount = approveAmount;
	}
	public String getOutstanding() {
		return Outstanding;
	}
	public void setOutstanding(String outstanding) {
		Outstanding = outstanding;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getPaymetStatus() {
		return PaymetStatus;
	}
	public void setPaymetStatus(String paymetStatus) {
		PaymetStatus = paymetStatus;
	}
	public String getI() {
		return I;
	}
	public void setI(String i) {
		I = i;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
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
	
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	
	
	
}
