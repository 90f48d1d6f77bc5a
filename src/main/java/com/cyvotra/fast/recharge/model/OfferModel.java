/*
 * Plain holder for one item: id, name, description, image and url text, price, minQty, seller
 * name, offerState and isActive. Every one is a String passed through getters and setters
 * unchanged.
 */
package com.cyvotra.fast.recharge.model;

public class OfferModel {

    private String id;
    private String itemName;
    private String itemDescription;
    /**
     * Image and url are kept as given; nothing here checks that they form a valid address.
     */
    private String itemImage;
    private String itemUrl;
    /**
     * Text, not a number: price and minQty must be parsed by the caller before arithmetic, and a
     * value that is not numeric is not rejected here.
     */
    private String price;
    private String minQty;
    private String sellerName;
    private String offerState;
    /**
     * A String rather than a boolean, so callers compare its text; an unset value is null.
     */
    private String isActive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinQty() {
        return minQty;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getOfferState() {
        return offerState;
    }

    public void setOfferState(String offerState) {
        this.offerState = offerState;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
