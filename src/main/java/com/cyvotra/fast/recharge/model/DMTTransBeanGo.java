/*
 * Adds four id fields to a money-transfer row. As a subclass of DMTTransBeanNewAll, it can be
 * passed wherever that type is expected.
 */
package com.cyvotra.fast.recharge.model;

/** A money-transfer row with the service, creator and upline ids besides the fields of DMTTransBeanNewAll. */
public class DMTTransBeanGo extends DMTTransBeanNewAll {

    private String serviceId;
    private String createdBy;
    /**
     * distId and mdsId sit beside the inherited distName and MDSName. The two pairs are set
     * separately, and setting one pair does not fill the other.
     */
    private String distId;
    private String mdsId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getDistId() {
        return distId;
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getMdsId() {
        return mdsId;
    }

    public void setMdsId(String mdsId) {
        this.mdsId = mdsId;
    }
}
