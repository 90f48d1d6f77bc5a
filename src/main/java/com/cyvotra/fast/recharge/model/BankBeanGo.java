/*
 * Holds one bank entry as four strings, with no checks or conversion, so is_without_ifsc is text
 * that callers compare rather than a boolean. Field and accessor names keep their snake_case
 * spelling, as in getBank_id.
 */
package com.cyvotra.fast.recharge.model;

public class BankBeanGo {

    private String bank_id;
    private String bank_name;
    private String bank_code;
    private String is_without_ifsc;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getIs_without_ifsc() {
        return is_without_ifsc;
    }

    public void setIs_without_ifsc(String is_without_ifsc) {
        this.is_without_ifsc = is_without_ifsc;
    }
}
