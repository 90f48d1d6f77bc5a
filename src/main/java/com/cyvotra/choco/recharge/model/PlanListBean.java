/*
 * Holds a name, an amount and an offer, all as plain strings with simple getters and setters; the
 * amount is not parsed, and unset fields are null.
 */
package com.cyvotra.choco.recharge.model;

public class PlanListBean {

	private String sname;
	private String samount;
	private String soffer;
	
	
	
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSamount() {
		return samount;
	}
	public void setSamount(String samount) {
		this.samount = samount;
	}
	public String getSoffer() {
		return soffer;
	}
	public void setSoffer(String soffer) {
		this.soffer = soffer;
	}
	
}
