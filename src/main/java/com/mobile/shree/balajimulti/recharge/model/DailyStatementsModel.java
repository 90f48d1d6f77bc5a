/*
 * Mutable holder for one day's balance summary: a date, opening and closing balances, a recharge
 * minus amount, and paired plus and minus amounts for payment, revert and refund. Every value is a
 * String passed through its accessor unchanged, and each field stays null until its setter runs.
 */
package com.mobile.shree.balajimulti.recharge.model;

public class DailyStatementsModel {
    private  String Date;
    private  String OpenBalance;

    public String getDate() {
        return Date;
    }

    /**
     * Stores the date text as given; nothing here parses or validates its format, so sorting or
     * comparing dates must be done by whoever reads it.
     */
    public void setDate(String date) {
        Date = date;
    }

    public String getOpenBalance() {
        return OpenBalance;
    }

    public void setOpenBalance(String openBalance) {
        OpenBalance = openBalance;
    }

    public String getCloseBalance() {
        return CloseBalance;
    }

    public void setCloseBalance(String closeBalance) {
        CloseBalance = closeBalance;
    }

    public String getRechargeMinus() {
        return RechargeMinus;
    }

    public void setRechargeMinus(String rechargeMinus) {
        RechargeMinus = rechargeMinus;
    }

    public String getPaymentPlus() {
        return PaymentPlus;
    }

    public void setPaymentPlus(String paymentPlus) {
        PaymentPlus = paymentPlus;
    }

    public String getPaymentMinus() {
        return PaymentMinus;
    }

    public void setPaymentMinus(String paymentMinus) {
        PaymentMinus = paymentMinus;
    }

    public String getRevertPlus() {
        return RevertPlus;
    }

    public void setRevertPlus(String revertPlus) {
        RevertPlus = revertPlus;
    }

    public String getRevertMinus() {
        return RevertMinus;
    }

    public void setRevertMinus(String revertMinus) {
        RevertMinus = revertMinus;
    }

    public String getRefundPlus() {
        return RefundPlus;
    }

    public void setRefundPlus(String refundPlus) {
        RefundPlus = refundPlus;
    }

    public String getRefundMinus() {
        return RefundMinus;
    }

    public void setRefundMinus(String refundMinus) {
        RefundMinus = refundMinus;
    }

    /**
     * These fields sit after the accessors above, which still compile against them because a Java
     * field can be used anywhere in its class.
     */
    private  String CloseBalance;
    private  String RechargeMinus;
    private  String PaymentPlus;
    private  String PaymentMinus;
    private  String RevertPlus;
    private  String RevertMinus;
    private  String RefundPlus;
    private  String RefundMinus;




}
