package com.ralsavex.ylh.bean;

public class GoodsDetails {
    private int id;
    private int type;
    private String description;
    private String imageUrl;
    private String price;
//    优惠价
    private String oldPrice;
//    原价
    private String discountsTime;
//    优惠截止日期 yyyy-MM-dd
    private String validTime;
    private int salesVolume;
//    销量
    private int recommendLevel;
//    推荐星级

    @Override
    public String toString() {
        return "GoodsDetails{" +
                "id=" + id +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", discountsTime='" + discountsTime + '\'' +
                ", validTime='" + validTime + '\'' +
                ", salesVolume=" + salesVolume +
                ", recommendLevel=" + recommendLevel +
                '}';
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getDiscountsTime() {
        return discountsTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public int getRecommendLevel() {
        return recommendLevel;
    }
}
