/*
 * Holds one row of a child list as plain strings. ChildBean extends this class, so any field added
 * or renamed here changes ChildBean too.
 */
package com.cyvotra.fast.recharge.model;

public class ChildListModel {

    private String userId;
    private String userName;
    private String firstName;
    private String lastName;
    private String mobileNo;
    /**
     * The balance is a string, stored and returned as given, so code that adds or compares
     * balances has to parse it first.
     */
    private String balance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
