/*
 * Carries one downline payment record as String fields, covering payment and credit or debit
 * types, amounts, user, client and recharge ids, date and invoice details. Each accessor reads or
 * writes a single field with no parsing or checks, so unset fields stay null. One pair of
 * accessors is mapped onto another field, so two property names expose one stored value.
 */
package com.cyvotra.choco.recharge.model;

public class MydownLinePaymentModel {
	
	
	private String PaymentTypeId;
	/**
	 * Amount and CurrentAmount are text, so they must be parsed before any arithmetic or numeric
	 * comparison.
	 */
	private String Amount;
	private String CurrentAmount;
	private String Remark;
	private String UserName;
	private String RechargeId;
	private String CreatedDate;
	private String PayTrfId;
	private String CreditType;
	private String CreditTypeName;
	/**
	 * ClientId is a field of its own, separate from UserName and RechargeId.
	 */
	private String ClientId;
	private String PaymentTypeName;
	/**
	 * DebitType is read and written only through getDebitType and setDebitType, independent of
	 * CreditType.
	 */
	private String DebitType;
	private String I;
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
	public String getCreditType() {
		return CreditType;
	}
	public void setCreditType(String creditType) {
		CreditType = creditType;
	}
	public String getCreditTypeName() {
		return CreditTypeName;
	}
	public void setCreditTypeName(String creditTypeName) {
		CreditTypeName = creditTypeName;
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
	
	/**
	 * getDebitTypeName and setDebitTypeName read and write CreditTypeName, so calling
	 * setDebitTypeName("X") makes getCreditTypeName return "X" as well, and the reverse also
	 * holds.
	 */
	public String getDebitTypeName() {
		return CreditTypeName;
	}
	public void setDebitTypeName(String debitTypeName) {
		CreditTypeName = debitTypeName;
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
