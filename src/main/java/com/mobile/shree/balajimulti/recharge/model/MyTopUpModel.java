/*
 * Mutable holder for one top-up entry: date, user name, payment and credit types, amount, credit
 * and debit names, and the balance before and after. All nine values are Strings passed straight
 * through their accessors.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class MyTopUpModel {

    private String Date;
    private String UName;
    private String PaymentType;
    private String CreditType;
    private String Amount;
    private String CrName;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getUName() {
        return UName;
    }

    /**
     * Needs this. because the parameter keeps the field's capitalised name UName and would
     * otherwise assign to itself.
     */
    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCreditType() {
        return CreditType;
    }

    public void setCreditType(String creditType) {
        CreditType = creditType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCrName() {
        return CrName;
    }

    public void setCrName(String crName) {
        CrName = crName;
    }

    public String getDrName() {
        return DrName;
    }

    public void setDrName(String drName) {
        DrName = drName;
    }

    public String getBeforeBalance() {
        return BeforeBalance;
    }

    public void setBeforeBalance(String beforeBalance) {
        BeforeBalance = beforeBalance;
    }

    public String getAfterBalance() {
        return AfterBalance;
    }

    public void setAfterBalance(String afterBalance) {
        AfterBalance = afterBalance;
    }

    /**
     * Declared after the accessors that use them, which Java allows; BeforeBalance and
     * AfterBalance are stored as given, with no check that they differ by Amount.
     */
    private String DrName;
    private String BeforeBalance;
    private String AfterBalance;



}
