/*
 * Keeps one shared recommendation list. initRecommendList hands it to Tool.initParams with a
 * Recommend template and the key "recommend" twice, and getRecommendList returns the same list
 * object.
 */
package com.ralsavex.ylh.manager;

import android.content.Context;

import com.ralsavex.ylh.bean.Recommend;
import com.ralsavex.ylh.tools.Tool;

import java.util.ArrayList;
import java.util.List;

public class RecommendManager {

    private static final RecommendManager INSTANCE = new RecommendManager();

    private RecommendManager(){

    }

    public static RecommendManager getInstance() {

        return INSTANCE;
    }

    /**
     * Package-visible; initRecommendList works on this same object rather than replacing it.
     */
    List<Recommend> recommendList = new ArrayList<>();

    /**
     * 获取全部的推荐列表信息
     * @param context
     */
    public void initRecommendList(Context context){
        Tool.initParams(context,recommendList,new Recommend(),"recommend","recommend");
    }

    /**
     * 获取推荐列表信息
     * @return
     */
    public List<Recommend> getRecommendList(){
        return recommendList;
    }
}
