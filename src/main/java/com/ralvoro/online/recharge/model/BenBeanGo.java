/*
 * Holds one beneficiary record as eleven String properties with a plain getter and setter each.
 * Every value, including is_active, is_verified and the fields ending in _available, is kept as
 * text with no parsing or checking, so callers compare or convert the strings themselves. Unset
 * fields read as null.
 */
package com.ralvoro.online.recharge.model;

public class BenBeanGo {

    /**
     * Identity and bank values stay as strings, so an account number or code with leading zeros
     * keeps them.
     */
    private String beneficiary_id;
    private String beneficiary_name;
    private String beneficiary_account_no;
    private String beneficiary_ifsc_code;
    private String beneficiary_bank_code;
    /**
     * Status values from here down are strings, not booleans; nothing in the class defines which
     * texts count as true.
     */
    private String is_active;
    private String is_verified;
    private String verification_available;
    private String delete_available;
    private String disabled_available;
    private String enable_available;

    /**
     * Setters store the given reference as is, null included, and getters return it unchanged;
     * accessor names follow the underscored field names.
     */
    public String getBeneficiary_bank_code() {
        return beneficiary_bank_code;
    }

    public void setBeneficiary_bank_code(String beneficiary_bank_code) {
        this.beneficiary_bank_code = beneficiary_bank_code;
    }

    public String getBeneficiary_id() {
        return beneficiary_id;
    }

    public void setBeneficiary_id(String beneficiary_id) {
        this.beneficiary_id = beneficiary_id;
    }

    public String getBeneficiary_name() {
        return beneficiary_name;
    }

    public void setBeneficiary_name(String beneficiary_name) {
        this.beneficiary_name = beneficiary_name;
    }

    public String getBeneficiary_account_no() {
        return beneficiary_account_no;
    }

    public void setBeneficiary_account_no(String beneficiary_account_no) {
        this.beneficiary_account_no = beneficiary_account_no;
    }

    public String getBeneficiary_ifsc_code() {
        return beneficiary_ifsc_code;
    }

    public void setBeneficiary_ifsc_code(String beneficiary_ifsc_code) {
        this.beneficiary_ifsc_code = beneficiary_ifsc_code;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getVerification_available() {
        return verification_available;
    }

    public void setVerification_available(String verification_available) {
        this.verification_available = verification_available;
    }

    public String getDelete_available() {
        return delete_available;
    }

    public void setDelete_available(String delete_available) {
        this.delete_available = delete_available;
    }

    public String getDisabled_available() {
        return disabled_available;
    }

    public void setDisabled_available(String disabled_available) {
        this.disabled_available = disabled_available;
    }

    public String getEnable_available() {
        return enable_available;
    }

    public void setEnable_available(String enable_available) {
        this.enable_available = enable_available;
    }
}
