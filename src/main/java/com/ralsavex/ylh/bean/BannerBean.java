/*
 * Groups three parallel string lists for banners: banner URLs, background URLs and local
 * background entries.
 */
package com.ralsavex.ylh.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerBean {
    /**
     * Each list starts as an empty ArrayList, so a fresh bean never returns null; setters swap in
     * whatever is passed, null included, and getters return the live list, so adding to it changes
     * the bean.
     */
    private List<String> bannerUrlList = new ArrayList<>();
//    bannerUrl
    private List<String> bannerBgUrlList = new ArrayList<>();
//    bannerbg的url
    private List<String> bannerBgResList = new ArrayList<>();
//    本地bannerBG

    public List<String> getBannerBgResList() {
        return bannerBgResList;
    }

    public List<String> getBannerBgUrlList() {
        return bannerBgUrlList;
    }

    public List<String> getBannerUrlList() {
        return bannerUrlList;
    }

    public void setBannerBgResList(List<String> bannerBgResList) {
        this.bannerBgResList = bannerBgResList;
    }

    public void setBannerBgUrlList(List<String> bannerBgUrlList) {
        this.bannerBgUrlList = bannerBgUrlList;
    }

    public void setBannerUrlList(List<String> bannerUrlList) {
        this.bannerUrlList = bannerUrlList;
    }
}
