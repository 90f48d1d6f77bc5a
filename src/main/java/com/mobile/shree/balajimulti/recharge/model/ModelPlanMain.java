/*
 * Holds one category string and its list of ModelPlanSub entries.
 */
package com.mobile.shree.balajimulti.recharge.model;

import java.util.List;

public class ModelPlanMain {

   private String category;
   private List<ModelPlanSub> plandetails;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, not a copy, so caller edits change it; null until set.
     */
    public List<ModelPlanSub> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSub> plandetails) {
        this.plandetails = plandetails;
    }
}
