/*
 * Holds one banner entry as plain strings, with no checks. isActive is text rather than a boolean,
 * so code reading it must compare its string value. Every getter returns null until the matching
 * setter is called.
 */
package com.cyvotra.fast.recharge.model;

public class BannerBean {

    private String id;
    private String bannerName;
    private String bannerUrl;
    private String imageName;
    private String isActive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
