/*
 * Holds one row of a recharge report as a mutable bean, with each private field reached only
 * through its own getter and setter, which store and return the value unchanged and check nothing.
 * Balances, amount, surcharge and incentive are Double, Id and Status are Integer, and the rest,
 * including Commission and PSurcharge, are String. Because wrapper types are used, every field
 * starts as null until set, and unboxing an unset numeric field into a primitive throws a
 * NullPointerException.
 */
package com.cyvotra.choco.recharge.model;

public class ModelClassRechargeReport {

	private String ServiceName;
	private String MobileNo;
	private Double OpeningBal;
	private Double Amount;
	private Double ClosingBal;
	/**
	 * Commission is a String, unlike the Double amount fields around it, so it must be parsed
	 * before any arithmetic with Amount or the balances.
	 */
	private String Commission;
	private Double Surcharge;
	/**
	 * PSurcharge is a String kept apart from the Double Surcharge field, so setting one never
	 * changes the other.
	 */
	private String PSurcharge;
	private Double Incentive;
	private String RechargeType;
	
	/**
	 * RequestDate is kept as raw text, and nothing here parses it or checks its format.
	 */
	private String RequestDate;
	private Integer Id;
	private String TransactionId;
	private String ClientTxid;
	private String Source;
	private String Circle;
	/**
	 * Status is an Integer, so comparing it with == against another Integer tests identity rather
	 * than value; use equals or unbox after a null check.
	 */
	private Integer Status;
	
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
	public Double getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(Double openingBal) {
		OpeningBal = openingBal;
	}
	public Double getAmount() {
		return Amount;
	}
	public void setAmount(Double amount) {
		Amount = amount;
	}
	public Double getClosingBal() {
		return ClosingBal;
	}
	public void setClosingBal(Double closingBal) {
		ClosingBal = closingBal;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	public Double getSurcharge() {
		return Surcharge;
	}
	public void setSurcharge(Double surcharge) {
		Surcharge = surcharge;
	}
	/**
	 * The accessor name keeps the field's capital P, so the property is exposed as getPSurcharge
	 * and setPSurcharge.
	 */
	public String getPSurcharge() {
		return PSurcharge;
	}
	public void setPSurcharge(String pSurcharge) {
		PSurcharge = pSurcharge;
	}
	public Double getIncentive() {
		return Incentive;
	}
	public void setIncentive(Double incentive) {
		Incentive = incentive;
	}
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}
	public String getRequestDate() {
		return RequestDate;
	}
	public void setRequestDate(String requestDate) {
		RequestDate = requestDate;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public String getTransactionId() {
		return TransactionId;
	}
	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}
	public String getClientTxid() {
		return ClientTxid;
	}
	public void setClientTxid(String clientTxid) {
		ClientTxid = clientTxid;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getCircle() {
		return Circle;
	}
	public void setCircle(String circle) {
		Circle = circle;
	}
	public Integer getStatus() {
		return Status;
	}
	public void setStatus(Integer status) {
		Status = status;
	}
	
	
}
