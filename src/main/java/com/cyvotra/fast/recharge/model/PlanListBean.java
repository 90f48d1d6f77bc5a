/*
 * Holds three String values, sname, samount and soffer. Each setter stores its value and each
 * getter returns it unchanged, with no parsing or checks.
 */
package com.cyvotra.fast.recharge.model;

public class PlanListBean
{
	private String sname;
	private String samount;
	private String soffer;

	public String getSname()
	{
		return sname;
	}

	public void setSname(String sname)
	{
		this.sname = sname;
	}

	public String getSamount()
	{
		return samount;
	}

	public void setSamount(String samount)
	{
		this.samount = samount;
	}

	public String getSoffer()
	{
		return soffer;
	}

	public void setSoffer(String soffer)
	{
		this.soffer = soffer;
	}
}
