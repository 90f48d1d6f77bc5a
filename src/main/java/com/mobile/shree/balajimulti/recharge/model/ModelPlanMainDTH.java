/*
 * Same shape as ModelPlanMain, but its list holds ModelPlanSubDTH entries under one category.
 */
package com.mobile.shree.balajimulti.recharge.model;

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

    /**
     * Hands back the stored list reference, not a copy; null until setPlandetails is called.
     */
    public List<ModelPlanSubDTH> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
        this.plandetails = plandetails;
    }
}
