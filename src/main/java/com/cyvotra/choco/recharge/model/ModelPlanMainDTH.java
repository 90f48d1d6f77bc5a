/*
 * Pairs a category string with a list of ModelPlanSubDTH entries, storing and returning the list
 * reference without copying, so later changes to it are seen through both.
 */
package com.cyvotra.choco.recharge.model;

import java.util.List;

public class ModelPlanMainDTH {

	private String category;
	private List<ModelPlanSubDTH> plandetails;
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public List<ModelPlanSubDTH> getPlandetails() {
		return plandetails;
	}
	public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
		this.plandetails = plandetails;
	}
	
	
}
