/*
 * Same shape as ModelPlanMain, but it holds ModelPlanSubDTH entries. The list is stored as given
 * and stays null until setPlandetails is called.
 */
package com.cyvotra.fast.recharge.model;

import java.util.List;

public class ModelPlanMainDTH
{
	private String category;
	private List<ModelPlanSubDTH> plandetails;

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public List<ModelPlanSubDTH> getPlandetails()
	{
		return plandetails;
	}

	public void setPlandetails(List<ModelPlanSubDTH> plandetails)
	{
		this.plandetails = plandetails;
	}
}
