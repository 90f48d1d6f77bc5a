/*
 * Plain data holder for one beneficiary's bank details and its status and action flags, all kept
 * as Strings with one getter and one setter per field. Nothing is checked or converted: setters
 * accept null or any text, and getters return it unchanged, so callers must interpret values such
 * as is_active or delete_available themselves.
 */
package com.cyvotra.choco.recharge.model;

public class BenBeanGo {

    /**
     * Several fields are declared per line, but each has its own accessor pair below, named by
     * putting get or set before the field's capitalised underscore spelling.
     */
    private String beneficiary_bank_code, beneficiary_id, beneficiary_name, beneficiary_account_no;
    private String beneficiary_ifsc_code, is_active, is_verified;
    /**
     * The four *_available fields are independent strings; nothing here ties them to is_active or
     * is_verified or keeps them consistent with each other.
     */
    private String verification_available, delete_available, disabled_available, enable_available;

    public String getBeneficiary_bank_code() {
        return beneficiary_bank_code;
    }

    /**
     * The parameter shares the field's name, so this. is needed for the assignment to reach the
     * field rather than the parameter; the same holds for every setter in this class.
     */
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
