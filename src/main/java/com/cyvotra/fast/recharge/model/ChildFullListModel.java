/*
 * Holds the full profile of one child user as plain strings that are stored and returned
 * unchanged. The first five fields repeat those of ChildListModel, but this class does not extend
 * it and has no balance, so neither type can stand in for the other.
 */
package com.cyvotra.fast.recharge.model;

public class ChildFullListModel {

    private String userId;
    private String userName;
    private String firstName;
    private String lastName;
    private String mobileNo;
    private String email;
    private String companyName;
    private String address;
    private String stateName;
    private String cityName;
    /**
     * addharNo, panNo and GSTNo are kept as text with no format check, so leading zeros and
     * letters stay exactly as given.
     */
    private String addharNo;
    private String panNo;
    /**
     * Under the JavaBeans naming rules, getGSTNo gives a property named GSTNo, because a name
     * whose first two letters are capitals keeps its case.
     */
    private String GSTNo;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddharNo() {
        return addharNo;
    }

    public void setAddharNo(String addharNo) {
        this.addharNo = addharNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }
}
