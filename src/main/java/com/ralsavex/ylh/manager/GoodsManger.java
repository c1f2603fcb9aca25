/*
 * Singleton cache and request layer for goods data. It holds the full goods list, the banner URLs
 * of one goods item and a recommended-goods list, and it answers id lookups and price or
 * discount-window questions from the cached list. Each request puts the time in seconds, the
 * device code and its own fields into a TreeMap, signs that map, appends configId unsigned and
 * sends an async GET. Banner and recommendation calls clear their list, refill it in a wrapping
 * callback and only then forward success. The other requests pass the raw response to the caller,
 * so lookups only see what was handed to setGoodsDetailsList.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavex.ylh.activity.CommodityActivity;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.utils.DeviceUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 1.管理商品信息，初始化，保存,分发
 */
public class GoodsManger {

    /**
     * Full goods list that getGoodsGetails, getLocalGoodsDetailsById and the id-based price
     * helpers search; only setGoodsDetailsList replaces it, and no request in this class fills it.
     */
    private List<GoodsDetails> goodsDetailsList = new ArrayList<>();
    private List<GoodsDetails> recommendGoodsList = new ArrayList<>();

    private GoodsManger() {

    }

    /**
     * Created when the class loads and returned by every getInstance call, so all callers share
     * the same cached lists.
     */
    private final static GoodsManger INSTANCE = new GoodsManger();

    public static GoodsManger getInstance() {
        return INSTANCE;
    }

    public List<GoodsDetails> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to it show up in lookups here.
     */
    public void setGoodsDetailsList(List<GoodsDetails> goodsDetailsList) {
        this.goodsDetailsList = goodsDetailsList;
    }

    /**
     * Hands the response straight to callback and caches nothing. The TreeMap keeps keys sorted,
     * so the map given to getSign lists phoneCode before time. configId is put in afterwards, so
     * it is left out of the signature.
     */
    public void getCurtnessGoodsInfo(final Context context, final HttpCallback callback) {
        long time = System.currentTimeMillis() / 1000;  //毫秒转秒

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("time", String.valueOf(time));
        params.put("phoneCode", DeviceUtils.getPhoneCode(context));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        String httpUrl = "http://203.0.113.1:8001/api/getCurtnessGoodsInfo";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, callback);
    }


    /**
     * Uses the same signed-GET pattern as getCurtnessGoodsInfo against the goods-details endpoint;
     * the response is neither parsed nor stored here.
     */
    public void initGoodsDetails(final Context context, final HttpCallback callback) {
        long time = System.currentTimeMillis() / 1000;    //毫秒转秒

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("time", String.valueOf(time));
        params.put("phoneCode", DeviceUtils.getPhoneCode(context));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");

        String httpUrl = "http://203.0.113.1:8001/api/goodsDetails";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, callback);
    }

    /**
     * Searches the list in order, comparing String.valueOf(id) with sId, so "7" matches id 7 but
     * "07" does not. It never returns null: an empty list or no match yields a fresh, blank
     * GoodsDetails.
     */
    public GoodsDetails getGoodsGetails(String sId) {

        GoodsDetails details = new GoodsDetails();
        if (goodsDetailsList.isEmpty()) {
            return details;
        }
        for (GoodsDetails goodsDetails : goodsDetailsList) {
            if (String.valueOf(goodsDetails.getId()).equals(sId)) {
                details = goodsDetails;
                break;
            }
        }
        return details;
    }

    /**
     * Puts the id under the extra key "commditySid", which the receiving screen has to read with
     * that exact spelling.
     */
    public void showCommodityActivity(Activity activity, String sId) {
        Intent intent = new Intent(activity, CommodityActivity.class);
        Log.e("YLH", "showCommodityActivity sId " + sId);
        intent.putExtra("commditySid", sId);
        activity.startActivity(intent);
    }

    //获得商品banner
    ArrayList<String> bannerUrlList = new ArrayList<>();

    /**
     * Returns the live list that getBannerUrlById clears and refills, not a snapshot.
     */
    public ArrayList<String> getBannerUrlList() {
        return bannerUrlList;
    }

    public void setBannerUrlList(ArrayList<String> bannerUrlList) {
        this.bannerUrlList = bannerUrlList;
    }

    public void getBannerUrlById(final Context context, String goodsId, final HttpCallback callback) {
        // Cleared before the request goes out, so readers see an empty list until the response
        // arrives, and a failed request leaves it empty.
        bannerUrlList.clear();
        long time = System.currentTimeMillis() / 1000;    //毫秒转秒
        String strTime = String.valueOf(time);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("time", strTime);
        params.put("phoneCode", DeviceUtils.getPhoneCode(context));
        params.put("goodsId", goodsId);
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        String httpUrl = "http://203.0.113.1:8001/api/getGoodsBanners";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {

                // The payload is URL-encoded JSON: it is decoded as UTF-8 first, then parsed as a
                // JSON array whose elements are turned into strings.
                String rawResult = data.getData().toString();
                try {

                    String urlDecodeResult = URLDecoder.decode(rawResult, "utf-8");
                    List list = new Gson().fromJson(urlDecodeResult, List.class);
                    for (int i = 0; i < list.size(); i++) {
                        String single = list.get(i).toString();

                        String[] results = single.split("&&");
                        for(String s : results){
                            if(s.startsWith("http:") || s.startsWith("https:")){
                                bannerUrlList.add(s);
                            }else{
                                bannerUrlList.add("http:"+s);
                            }
                        }
                    }
                    // The caller is notified only after bannerUrlList is filled, so it can read
                    // getBannerUrlList inside onSuccess.
                    callback.onSuccess(data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // A decoding failure is reported to the caller with code 399, and the list
                    // stays empty because decoding runs before any entry is added.
                    callback.onFail(399, "获取banner失败");
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });
    }


    //获取推荐商品
    public List<GoodsDetails> getRecommendGoodsList() {
        return recommendGoodsList;
    }

    /**
     * Fetches goods recommended for the given type and goodsId. The list is cleared first and
     * refilled from the response before callback.onSuccess runs, so callers read
     * getRecommendGoodsList there.
     */
    public void getRecommendGoods(final Context context, String type, String goodsId, final HttpCallback callback) {
        recommendGoodsList.clear();
        long time = System.currentTimeMillis() / 1000;    //毫秒转秒
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("time", String.valueOf(time));
        params.put("phoneCode", DeviceUtils.getPhoneCode(context));
        params.put("type", type);
        params.put("goodsId", goodsId);
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        String httpUrl = "http://203.0.113.1:8001/api/getRecommendGoods";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {

                Gson gson = new Gson();
                List list = gson.fromJson(data.getData().toString(), List.class);
                for (int i = 0; i < list.size(); i++) {
                    // Gson turns the untyped list into generic maps, so each element is serialized
                    // back to JSON and parsed again as GoodsDetails.
                    GoodsDetails details = gson.fromJson(gson.toJson(list.get(i)), GoodsDetails.class);
                    // Strips the currency sign so the stored price is a bare number string, e.g.
                    // "¥19.90" becomes "19.90".
                    String price = details.getPrice().replace("¥", "");
                    details.setPrice(price);
                    recommendGoodsList.add(details);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });

    }

    /**
     * Uses the same id match as getGoodsGetails but returns null when the id is absent, which the
     * id-based helpers below check for.
     */
    public GoodsDetails getLocalGoodsDetailsById(String goodsId) {

        for (GoodsDetails e : goodsDetailsList) {
            if (String.valueOf(e.getId()).equals(goodsId)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns false when the id is not in the cached list; otherwise it delegates to the
     * GoodsDetails overload.
     */
    public boolean isDiscountsTime(String goodsId) {
        GoodsDetails detailsById = getLocalGoodsDetailsById(goodsId);
        if (detailsById != null)
            return isDiscountsTime(detailsById);
        return false;
    }

    /**
     * Compares against System.currentTimeMillis, so the argument must be an epoch time in
     * milliseconds; equality still counts as inside the window.
     */
    public boolean isDiscountsTime(long discountsTimeStr) {
        long nowTime = System.currentTimeMillis();
        Log.e("YLH", "isDiscountsTime nowTime=> " + nowTime + "  discountsTimeStr=> " + discountsTimeStr);
        return nowTime <= discountsTimeStr;
    }

    /**
     * The goods' discount-time text goes through Tool.dateToStamp and is parsed as a long. A
     * ParseException is logged and treated as no discount.
     */
    public boolean isDiscountsTime(GoodsDetails goodsDetails) {
        try {
            long discountsTimeStr = Long.parseLong(Tool.dateToStamp(goodsDetails.getDiscountsTime()));

            long nowTime = System.currentTimeMillis();
            Log.e("YLH", "isDiscountsTime nowTime=> " + nowTime + "  discountsTimeStr=> " + discountsTimeStr);
            return nowTime <= discountsTimeStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the discounted price while the discount window is open, and the old price otherwise,
     * including when the date can't be parsed.
     */
    public String getPrice(GoodsDetails goodsDetails) {
        return isDiscountsTime(goodsDetails) ? goodsDetails.getPrice() : goodsDetails.getOldPrice();
    }

    /**
     * Returns an empty string for an id that is not in the cached list.
     */
    public String getPrice(String goodsId) {
        GoodsDetails detailsById = getLocalGoodsDetailsById(goodsId);
        if (detailsById != null) {
            return isDiscountsTime(detailsById) ? detailsById.getPrice() : detailsById.getOldPrice();
        }
        return "";
    }

    /**
     * Runs the same check as the GoodsDetails overload but on a raw date string; unparseable text
     * returns false.
     */
    public boolean isInDiscountsTime(String discountsTime) {
        long discountsTimeStr;
        try {
            discountsTimeStr = Long.parseLong(Tool.dateToStamp(discountsTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long nowTime = System.currentTimeMillis();
        return nowTime <= discountsTimeStr;
    }

}
