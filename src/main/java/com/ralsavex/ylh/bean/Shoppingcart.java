package com.ralsavex.ylh.bean;

/**
 * id is the cart row id (sent as sid when deleting); gid is the goods id.
 */
public class Shoppingcart {
    private int id;
    private int gid;
    private int count;
    private String description;
    private String imageUrl;
    private String price;
    private String oldPrice;
    private boolean discounts;
//    是否在优惠期
    private String discountsTime;
//    优惠截止日期 yyyy-MM-dd

    public int getId() {
        return id;
    }

    public int getGid() {
        return gid;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public boolean isDiscounts() {
        return discounts;
    }

    public String getDiscountsTime() {
        return discountsTime;
    }
}
