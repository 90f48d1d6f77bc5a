/*
 * Carries one refund record as String fields, covering the mobile number, circle, IP address,
 * operator, date, amounts, balances, commission and surcharges, as well as reason, recharge type,
 * gateway, recharge id and service name. Each getter and setter reads or writes one field with no
 * conversion, so numeric values such as Amount, OpeningBal and ClosingBal stay text and unset
 * fields stay null. Two status fields, Status and sStatus, are stored and set independently.
 */
package com.cyvotra.choco.recharge.model;

public class RefundModel {
	
	private String I;
	/**
	 * Status and sStatus are separate fields, so updating one does not change the other.
	 */
	private String Status;
	private String MobileNo;
	private String Circle;
	private String IPAddress;
	private String OperatorId;
	private String CreatedDate;
	/**
	 * Surcharge and PersonalSurcharge are distinct values, each with its own accessor pair.
	 */
	private String Surcharge;
	private String Amount;
	private String Incentive;
	private String Source;
	private String Reason;
	private String RechargeType;
	private String sStatus;
	private String GateWayName;
	/**
	 * OpeningBal and ClosingBal are strings, so any balance arithmetic needs parsing first.
	 */
	private String OpeningBal;
	private String ClosingBal;
	private String Commission;
	private String PersonalSurcharge;
	private String RechargeId;
	private String ServiceName;
	
	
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
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCircle() {
		return Circle;
	}
	public void setCircle(String circle) {
		Circle = circle;
	}
	/**
	 * With a leading "IP", the accessors are named getIPAddress and setIPAddress, and the setter's
	 * parameter is iPAddress.
	 */
	public String getIPAddress() {
		return IPAddress;
	}
	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}
	public String getOperatorId() {
		return OperatorId;
	}
	public void setOperatorId(String operatorId) {
		OperatorId = operatorId;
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
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}
	public String getGateWayName() {
		return GateWayName;
	}
	public void setGateWayName(String gateWayName) {
		GateWayName = gateWayName;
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
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	/**
	 * The lower-case s after get and set comes from the field name sStatus, giving getsStatus and
	 * setsStatus as distinct from getStatus and setStatus.
	 */
	public String getsStatus() {
		return sStatus;
	}
	public void setsStatus(String sStatus) {
		this.sStatus = sStatus;
	}

	
	
	
	
}
