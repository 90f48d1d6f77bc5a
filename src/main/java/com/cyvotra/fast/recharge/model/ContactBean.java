/*
 * Holds a contact's name and phone number as plain strings, stored and returned with no formatting
 * or check.
 */
package com.cyvotra.fast.recharge.model;

public class ContactBean {

    private String name;
    private String phoneNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
