/*
 * Keeps the signed-in user's shopping cart state and sends the cart requests to the backend. Each
 * request reads the current user from UserManager, builds a key-sorted TreeMap of token, uid, a
 * seconds timestamp and its own fields, signs it with HttpUtils.getSign, then adds configId and
 * sends it asynchronously through HttpApi. initShoppingcar refills the shared shoppingcartLists,
 * which callers read through getShoppingcartLists once their callback fires. The add and delete
 * calls pass the server response straight to the caller's callback.
 */
package com.ralsavex.ylh.manager;

import okhttp3.RequestBody;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavex.ylh.activity.YlhShoppingcarActivity;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.bean.Shoppingcart;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShoppingcarManager {

    /**
     * Created lazily on the first getInstance call and then reused, so the cart list and counters
     * below are shared by every caller.
     */
    private static ShoppingcarManager mInstance;

    /**
     * getShoppingcartLists hands out this same list, not a copy, so callers see it cleared and
     * refilled by initShoppingcar.
     */
    private List<Shoppingcart> shoppingcartLists = new ArrayList<>();

    private boolean isDelFinish = false;

    //购物车详情数量
    private int itemCount = 0;

    private ShoppingcarManager() {
    }

    public static ShoppingcarManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShoppingcarManager();
        }
        return mInstance;
    }

    public boolean isDelFinish() {
        return isDelFinish;
    }

    public void setDelFinish(boolean delFinish) {
        isDelFinish = delFinish;
    }

    private void delShoppingcarLists() {
        shoppingcartLists.clear();
    }

    public List<Shoppingcart> getShoppingcartLists() {
        return shoppingcartLists;
    }

    //从服务器获取购物车列表
    public void initShoppingcar(final HttpCallback callback) {
        // The list is emptied before the request goes out, so it stays empty if the request fails
        // and only holds the new items once onSuccess runs.
        delShoppingcarLists();
        // Requires a user set through UserManager.initUserInfo; with none, getUid throws a
        // NullPointerException.
        User user = UserManager.getInstance().getUser();
        String uid = user.getUid();
        long t = System.currentTimeMillis();
        // Seconds since the epoch, e.g. 1234567 ms becomes 1234.
        String time = String.valueOf(t / 1000);
        TreeMap treeMap = new TreeMap();
        treeMap.put("token", user.getToken());
        treeMap.put("uid", uid);
        treeMap.put("time", time);
        String sign = HttpUtils.getSign(treeMap);
        treeMap.put("sign", sign);
        // configId is put after getSign runs, so it is not among the entries passed to the
        // signature.
        treeMap.put("configId", "1");
        String urlParams = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/getShoppingcart", treeMap);
        HttpApi.getInstance().doGetAsyn(urlParams, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Gson gson = new Gson();
                // Parsing into a raw List gives generic Gson values, not Shoppingcart objects, so
                // each element is turned back into JSON and parsed again with the Shoppingcart
                // class below.
                List list = gson.fromJson(data.getData().toString(), List.class);
                // An empty cart still reports success, with the list left empty.
                if (list.isEmpty()) {
                    callback.onSuccess(data);
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    Shoppingcart sc = gson.fromJson(gson.toJson(list.get(i)), Shoppingcart.class);
                    shoppingcartLists.add(sc);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                callback.onFail(errCode, errMessage);
            }
        });
    }

    //启动购物车
    public void startShoppingCarActivity(Context context) {
        // A user who is not logged in gets a short toast asking them to log in, and the cart
        // screen is not opened.
        if (!LoginManager.getInstance().isLogined()) {
            ToastUtils.makeToaseShort(context, "请先登录");
            return;
        }
        Intent intent = new Intent(context, YlhShoppingcarActivity.class);
        context.startActivity(intent);
    }

    //添加购物车
    public void addShoppingcar(GoodsDetails goodsDetails, int count, HttpCallback callback) {
        User user = UserManager.getInstance().getUser();
        String uid = user.getUid();
        long t = System.currentTimeMillis();
        String time = String.valueOf(t / 1000);
        TreeMap treeMap = new TreeMap();
        treeMap.put("token",user.getToken());
        treeMap.put("uid", uid);
        treeMap.put("time", time);
        treeMap.put("count", String.valueOf(count));
        treeMap.put("description", goodsDetails.getDescription());
        treeMap.put("imageUrl", goodsDetails.getImageUrl());
        treeMap.put("price", goodsDetails.getPrice());
        // The currency sign is stripped only from oldPrice, e.g. ¥12.50 is sent as 12.50; price is
        // sent as given.
        treeMap.put("oldPrice", goodsDetails.getOldPrice().replace("¥", ""));
        treeMap.put("discountsTime", goodsDetails.getDiscountsTime());
        treeMap.put("validTime", goodsDetails.getValidTime());
        treeMap.put("gid", String.valueOf(goodsDetails.getId()));
        String sign = HttpUtils.getSign(treeMap);
        treeMap.put("sign", sign);
        treeMap.put("configId", "1");
        RequestBody body = HttpUtils.postUrlParams(treeMap);
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/addShoppingcart", body, callback);

    }

    public void delShoppingcart(int id, HttpCallback callback) {
        TreeMap treeMap = new TreeMap();
        User user = UserManager.getInstance().getUser();
        long t = System.currentTimeMillis();
        String time = String.valueOf(t / 1000);
        treeMap.put("time", time);
        treeMap.put("uid", user.getUid());
        treeMap.put("token", user.getToken());
        // The cart entry id is sent under the key sid, and configId is again added after signing.
        treeMap.put("sid", String.valueOf(id));
        treeMap.put("sign", HttpUtils.getSign(treeMap));
        treeMap.put("configId", "1");
        RequestBody body = HttpUtils.postUrlParams(treeMap);
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/delShoppingcart", body, callback);
    }

    public String getShoppingcarPrices(Map<String, Double> prices) {
        // Adds up every map value and rounds the total half up to two places; e.g. 12.5 and 3.0
        // give 15.5, returned as 15.5 because String.valueOf of a double drops trailing zeros. A
        // null value throws when unboxed.
        double p = 0;
        if (prices.isEmpty()) {
            // An empty map gives the fixed text 0.00 rather than going through the rounding path.
            return "0.00";
        }
        for (String key : prices.keySet()) {
            double price = prices.get(key);
            p += price;
            Log.e("TEST", "getShoppingcarPrices = " + p);
        }
        return String.valueOf(Tool.formatDouble(p));
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount += itemCount;
    }

    public void resetItemCount() {
        this.itemCount = 0;
    }
}
