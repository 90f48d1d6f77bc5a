/*
 * Carries one record found by a number search as String fields, covering the mobile number,
 * service, operator, recharge id, date, status, amounts, balances, commission, surcharge and
 * incentive. Each accessor reads or writes only its own field, without conversion or validation,
 * so numbers stay text and unset fields are null. Status and sStatus are kept as two separate
 * values.
 */
package com.cyvotra.choco.recharge.model;

public class SearchNumberModel {
	
	private String I;
	private String Amount;
	private String Commission;
	private String ClosingBal;
	/**
	 * Status and sStatus are stored apart, and each is set only through its own setter.
	 */
	private String Status;
	private String ServiceName;
	private String OperatorId;
	private String CreatedDate;
	/**
	 * Surcharge and PersonalSurcharge are separate strings, so setting one leaves the other
	 * unchanged.
	 */
	private String Surcharge;
	private String Incentive;
	private String sStatus;
	private String MobileNo;
	/**
	 * OpeningBal, ClosingBal and Amount are text, so they must be parsed before comparing or
	 * computing balances.
	 */
	private String OpeningBal;
	private String PersonalSurcharge;
	private String RechargeId;
	
	
	
	public String getOperatorId() {
		return OperatorId;
	}
	public void setOperatorId(String operatorId) {
		OperatorId = operatorId;
	}
	public String getI() {
		return I;
	}
	public void setI(String i) {
		I = i;
	}
	public String getRechargeId() {
		return RechargeId;
	}
	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}
	
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getSurcharge() {
		return Surcharge;
	}
	public void setSurcharge(String surcharge) {
		Surcharge = surcharge;
	}
	public String getPersonalSurcharge() {
		return PersonalSurcharge;
	}
	public void setPersonalSurcharge(String personalSurcharge) {
		PersonalSurcharge = personalSurcharge;
	}
	public String getIncentive() {
		return Incentive;
	}
	public void setIncentive(String incentive) {
		Incentive = incentive;
	}
	public String getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(String openingBal) {
		OpeningBal = openingBal;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getClosingBal() {
		return ClosingBal;
	}
	public void setClosingBal(String closingBal) {
		ClosingBal = closingBal;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	/**
	 * The accessor names keep the field's lower-case s, as getsStatus and setsStatus, which keeps
	 * them apart from getStatus and setStatus.
	 */
	public String getsStatus() {
		return sStatus;
	}
	public void setsStatus(String sStatus) {
		this.sStatus = sStatus;
	}

	
	
	
	
}
