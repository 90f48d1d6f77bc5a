/*
 * Groups a list of ModelPlanSub entries under one category String. The list is kept and returned
 * by reference, so later changes to it show through getPlandetails.
 */
package com.cyvotra.fast.recharge.model;

import java.util.List;

public class ModelPlanMain
{
	private String category;
	private List<ModelPlanSub> plandetails;

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public List<ModelPlanSub> getPlandetails()
	{
		return plandetails;
	}

	public void setPlandetails(List<ModelPlanSub> plandetails)
	{
		this.plandetails = plandetails;
	}
}
