/*
 * Pairs a category string with its list of ModelPlanSub entries; getPlandetails() hands back the
 * stored list reference itself, so edits made through it change this object, and it is null until
 * setPlandetails runs.
 */
package com.ralvoro.online.recharge.model;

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

    public List<ModelPlanSub> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSub> plandetails) {
        this.plandetails = plandetails;
    }
}
