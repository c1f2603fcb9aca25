package com.ralsavex.ylh.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Read from the commodity.json asset. The description field is spelled decription, and its setter
 * matches.
 */
public class Commodity {
    private int sId;
    private String name;
    private String decription;
    private String price;
    private String oldPrice;
    private int recommendLevel;
//    推荐星级
    private int sales_volume;
//    销量
    private List<String> bannerUrls = new ArrayList<>();

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setRecommendLevel(int recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    public void setSales_volume(int sales_volume) {
        this.sales_volume = sales_volume;
    }

    public List<String> getBannerUrls() {
        return bannerUrls;
    }
}
