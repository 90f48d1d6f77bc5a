/*
 * Holds a name and phone number as plain strings under the names name1 and phoneNo1. It has the
 * same shape as ContactBean but is a separate type.
 */
package com.cyvotra.fast.recharge.model;

public class ChildNameBean {

    private String name1;
    private String phoneNo1;

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        this.phoneNo1 = phoneNo1;
    }
}
