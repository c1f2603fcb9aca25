package com.ralsavex.ylh.bean;

import java.util.List;

public class MainPageBean {
    private List<TabBean> tabs;

    public List<TabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }
}
