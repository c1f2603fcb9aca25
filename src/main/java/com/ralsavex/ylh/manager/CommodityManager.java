/*
 * Loads the product catalogue from the bundled commodity.json asset into one shared list and looks
 * products up by sId. initCommoditys has to run before any lookup. It clears the list first, so a
 * read or parse error leaves the list empty or holding only the entries parsed before the error. A
 * fixed sample product lives in one reused Commodity object. showCommodityActivity opens the
 * product screen with the sId as an extra.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralsavex.ylh.activity.CommodityActivity;
import com.ralsavex.ylh.bean.Commodity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityManager {

    private static final CommodityManager INSTANCE = new CommodityManager();

    private List<Commodity> commodityList = new ArrayList<>();
    /**
     * A single sample object that getTestCommodity rewrites on each call, so every caller receives
     * the same instance.
     */
    private Commodity commodity = new Commodity();

    private CommodityManager(){}

    public static CommodityManager getInstance(){return INSTANCE;}

    private void delCommodityList(){commodityList.clear();}

    public void initCommoditys(Context context){
        delCommodityList();
        try {

            AssetManager assetManager = context.getResources().getAssets();
            InputStream is = assetManager.open("commodity.json");
            String str = IOUtils.toString(is,"utf-8");
            JSONObject jsonObject = new JSONObject(str);
            // The asset must be a JSON object whose commoditys key holds an array of product
            // objects. Each product goes through Gson as its own JSON text.
            JSONArray jsonArray = jsonObject.getJSONArray("commoditys");

            Gson gson = new Gson();
            for(int i=0;i<jsonArray.length();++i)
            {
                JSONObject jobj = jsonArray.getJSONObject(i);
                Commodity commodity = gson.fromJson(jobj.toString(),Commodity.class);
                commodityList.add(commodity);
            }


            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * A linear scan that returns the first match, so when sId values repeat, the earlier entry in
     * the file wins. When nothing matches, it logs the sId and returns null.
     */
    public Commodity getCommodityBySid(int sId){

        for(Commodity commodity : commodityList)
        {
            if(commodity.getsId() == sId)
            {
                return commodity;
            }
        }
        Log.e("TEST","getCommondity failed sid = "+sId);
        return null;
    }

    public List<Commodity> getCommodityList(){return commodityList;}

    public Commodity getTestCommodity(){
        // The banner list is cleared first, so repeated calls do not pile up repeated images.
        commodity.getBannerUrls().clear();
        commodity.getBannerUrls().add("https://img.pddpic.com/mms-material-img/2021-10-28/8dfc21e5-0e36-4dbb-bc14-ffceaeb4d89b.jpeg.a.jpeg");
        commodity.getBannerUrls().add("https://img.pddpic.com/mms-material-img/2021-08-16/5cc2f3b3-3607-420a-8722-d0c9ffee69ac.jpeg.a.jpeg");
        commodity.getBannerUrls().add("https://img.pddpic.com/mms-material-img/2021-08-16/9c1e1089-6598-4f92-ab0e-dc947e052320.jpeg.a.jpeg");
        commodity.getBannerUrls().add("https://img.pddpic.com/mms-material-img/2021-08-14/a109d577-c670-4b5a-ae80-6c1d95d244ef.jpeg.a.jpeg");
        commodity.setDecription("垃圾袋加厚大号背心式一次性家用手提平口实惠装黑色小号塑料袋子 颜色 尺寸");
        commodity.setsId(10000);
        commodity.setName("垃圾袋");
        commodity.setPrice("290.00");
        commodity.setOldPrice("390.00");
        commodity.setRecommendLevel(3);
        commodity.setSales_volume(1000);


        return commodity;
    }

    /**
     * The sId travels as a String under the key commditySid, while getCommodityBySid takes an int.
     */
    public void showCommodityActivity(Activity activity,String sId){
        Intent intent = new Intent(activity, CommodityActivity.class);
        Log.e("TEST","showCommodityActivity sId "+sId);
        intent.putExtra("commditySid",sId);
        activity.startActivity(intent);

    }
}
