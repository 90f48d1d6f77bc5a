/*
 * Same shape as ModelPlanMain, but its list holds ModelPlanSubDTH entries; the stored list
 * reference is returned as is, so edits through getPlandetails() show up here, and it is null
 * until set.
 */
package com.ralvoro.online.recharge.model;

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
