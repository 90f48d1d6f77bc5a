/*
 * Carries one top-up record entirely as String fields, covering payment type, amounts, user,
 * recharge and transfer ids, credit type, date and invoice details. Each getter and setter only
 * reads or writes its own field, so unset fields stay null, and no value is parsed, trimmed or
 * validated. Amounts and dates therefore reach callers exactly as text, and any arithmetic or date
 * handling is up to them.
 */
package com.cyvotra.choco.recharge.model;

public class MyTopUpModel {
	
	
	private String PaymentTypeId;
	/**
	 * Amount and CurrentAmount are text, so they must be parsed before comparing or summing; a
	 * plain string comparison would put "100" before "20".
	 */
	private String Amount;
	private String CurrentAmount;
	private String Remark;
	private String UserName;
	private String RechargeId;
	/**
	 * CreatedDate is stored in whatever text form the setter receives.
	 */
	private String CreatedDate;
	private String PayTrfId;
	/**
	 * CreditTypeName, PaymentTypeName and CreditType are separate fields, so setting one leaves
	 * the others unchanged.
	 */
	private String CreditTypeName;
	private String PaymentTypeName;
	private String CreditType;
	private String I;
	/**
	 * InvoiceName and InvoiceUrl are independent strings, and nothing checks that the URL is well
	 * formed or belongs to the named invoice.
	 */
	private String InvoiceName;
	private String InvoiceUrl;
	
	
	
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
