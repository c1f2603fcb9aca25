/*
 * Fetches the user's orders and sorts them into status lists that screens read through getters.
 * getOrders first empties every list, then sends a signed GET. For each returned order it
 * URL-decodes the description and image URL and appends the order to allOrders. It also adds the
 * order to one status list chosen by its status text, and only then calls the caller's callback.
 * getOrderArray works the other way, turning PaymentManager's pending items into a gid/count JSON
 * array. All lists are shared and returned directly.
 */
package com.ralsavex.ylh.manager;

import android.util.Log;

import com.ralsavex.ylh.bean.Order;
import com.ralsavex.ylh.bean.Payment;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 订单管理
 */

public class OrderMananger {

    private static OrderMananger instance;

    private final String TAG = getClass().getName();

    private OrderMananger(){

    }

    public static OrderMananger getInstance() {

        if (instance == null){
            instance = new OrderMananger();
        }
        return instance;
    }

    /**
     * Every order from the last successful fetch, including orders whose status matches none of
     * the status lists.
     */
    private List<Order> allOrders = new ArrayList<>();

    /**
     * Orders whose status text is "未支付".
     */
    private List<Order> forPaymentOrders = new ArrayList<>();

    /**
     * Orders whose status text is "支付成功".
     */
    private List<Order> forSeendingOrders = new ArrayList<>();

    /**
     * Orders whose status text is "待收货".
     */
    private List<Order> forColletOrders = new ArrayList<>();

    /**
     * Orders whose status text is "已签收".
     */
    private List<Order> signedOrders = new ArrayList<>();

    public List<Order> getAllOrders() {
        return allOrders;
    }

    public List<Order> getForColletOrders() {
        return forColletOrders;
    }

    public List<Order> getForPaymentOrders() {
        return forPaymentOrders;
    }

    public List<Order> getForSeendingOrders() {
        return forSeendingOrders;
    }

    public List<Order> getSignedOrders() {
        return signedOrders;
    }

    /**
     * Clears the lists in place, so references already taken from the getters also become empty.
     */
    public void delOrders(){
        allOrders.clear();
        forPaymentOrders.clear();
        forSeendingOrders.clear();
        forColletOrders.clear();
        signedOrders.clear();
    }
    public void getOrders(final HttpCallback httpCallback){
        // The lists are cleared before the user check, so with no user they stay empty and the
        // callback is never called.
        delOrders();
        User user = UserManager.getInstance().getUser();
        Log.e(TAG,"getOrders user = " + user);
        if (user == null)
            return;
        TreeMap<String,String> map = new TreeMap<>();
        map.put("uid",user.getUid());
        map.put("token",user.getToken());
        map.put("time",String.valueOf(System.currentTimeMillis()/1000));
        // configId is added after signing, so it is sent but not covered by "sign".
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        String url = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/getOrders",map);

        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Gson gson = new Gson();
                // Untyped parse; each element is turned back into JSON and read as an Order below.
                // A null or empty array adds nothing, but the callback still runs.
                List list =gson.fromJson(data.getData().toString(),List.class);
                if (list != null && !list.isEmpty()){
                    for (int i = 0;i < list.size();i++){
                        Order order = gson.fromJson(gson.toJson(list.get(i)),Order.class);
                        try {
                            // Decoded from URL encoding as UTF-8; if the charset is rejected, the
                            // setter is skipped and the raw value stays.
                            order.setDesc(URLDecoder.decode(order.getDesc(),"utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            order.setImageUrl(URLDecoder.decode(order.getImageUrl(),"utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG,"order = " + order);
                        allOrders.add(order);
                        // The status text is first mapped to a number, and the number then picks
                        // the list; text other than the four known values gives -1, so the order
                        // stays only in allOrders.
                        int status;
                        switch (order.getOrderStatus()){
                            case "未支付":
                                status = 0;
                                break;
                            case "待收货":
                                status = 1;
                                break;
                            case "支付成功":
                                status = 2;
                                break;
                            case "已签收":
                                status = 3;
                                break;
                            default:
                                status = -1;
                                break;
                        }

                        switch (status){
                            case 0:
                                forPaymentOrders.add(order);
                                break;
                            case 1:
                                forColletOrders.add(order);
                                break;
                            case 2:
                                forSeendingOrders.add(order);
                                break;
                            case 3:
                                signedOrders.add(order);
                                break;
                            default:
                                break;
                        }

                    }
                }
                // Runs after every list is filled, so the callback can read them right away.
                httpCallback.onSuccess(data);

            }

            @Override
            public void onFail(int code, String message) {
                httpCallback.onFail(code,message);
            }
        });
    }

    /**
     * 将待支付的商品转为订单的json格式gid:count
     * @return
     */
    public JSONArray getOrderArray() {
        // Builds [{"gid": id, "count": n}, ...] from PaymentManager's current list, in list order.
        // An item whose put fails is left out and the rest are still added; an empty payment list
        // gives [].
        JSONArray array = new JSONArray();
        List<Payment> paymentList = PaymentManager.getInstance().getPaymentList();
        for(Payment payment : paymentList){
            JSONObject object = new JSONObject();
            try {
                object.put("gid", payment.getsId());
                object.put("count", payment.getCount());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return array;

    }

}
