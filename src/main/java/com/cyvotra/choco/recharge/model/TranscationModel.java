/*
 * Carries one transaction record as String fields, covering the mobile number, service, circle,
 * source, IP address, operator, gateway, recharge type and id, date, reason, status, amounts,
 * balances, commission, surcharges and incentive. Each getter and setter touches only its own
 * field, with no parsing or checks, so numeric values stay text and unset fields are null. It has
 * the same field set as RefundModel apart from ServiceName's position, but it is a separate type,
 * so values must be copied field by field to move between the two.
 */
package com.cyvotra.choco.recharge.model;

public class TranscationModel {
	
	private String I;
	private String Amount;
	private String Commission;
	private String ClosingBal;
	/**
	 * Status and sStatus are independent fields, and each changes only through its own setter.
	 */
	private String Status;
	private String ServiceName;
	private String Source;
	private String Circle;
	private String CreatedDate;
	/**
	 * Surcharge and PersonalSurcharge are stored separately, each with its own accessor pair.
	 */
	private String Surcharge;
	private String Incentive;
	private String Reason;
	private String RechargeType;
	private String sStatus;
	private String GateWayName;
	private String MobileNo;
	/**
	 * OpeningBal, ClosingBal and Amount are text, so balance arithmetic requires parsing first;
	 * for example, "100" + "20" concatenates to "10020" instead of adding.
	 */
	private String OpeningBal;
	private String OperatorId;
	private String PersonalSurcharge;
	private String RechargeId;
	private String IPAddress;
	
	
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
	 * With a leading "IP", the accessors are getIPAddress and setIPAddress, and the setter's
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
