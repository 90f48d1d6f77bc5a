/*
 * Holds a state_code and state_name pair as plain strings. The accessors keep the snake_case
 * names, as in getState_code.
 */
package com.cyvotra.fast.recharge.model;

public class ModelClassStateGo {

    private String state_code;
    private String state_name;

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
