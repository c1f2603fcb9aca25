package com.ralsavex.ylh.bean;

/**
 * One goods line waiting for payment. sId is the goods id, so accessors are getsId and setsId.
 */
public class Payment {
    private int sId;
    private int count;
    private String description;
    private String imageUrl;
    private String prices;
//    单价

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }
}
