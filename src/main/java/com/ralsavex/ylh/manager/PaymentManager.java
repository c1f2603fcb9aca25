/*
 * Holds the items being paid for and drives checkout. Three init methods reset paymentList: from
 * goods ids sharing one count, from shopping-cart positions, or, for a dialog's PayInfo, through a
 * signed server request. showPaymentActivity opens YlhPaymentActivity for a result. createAliOrder
 * and createWXOrder post signed order requests, and getWXIshar passes a prepay id to the WeChat
 * SDK. The static buildOrderParamMap and buildOrderParam produce an Alipay app-pay query string,
 * while OrderMananger.getOrderArray reads paymentList to describe the order.
 */
package com.ralsavex.ylh.manager;

import okhttp3.RequestBody;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.bean.PayInfo;
import com.ralsavex.ylh.bean.Payment;
import com.ralsavex.ylh.bean.Shoppingcart;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.tools.Tool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentManager {

    private static final PaymentManager INSTANCE = new PaymentManager();

    /**
     * Total quantity across paymentList, summed by the id and cart init methods or set directly
     * through setItemCount.
     */
    private int itemCount;

    private PaymentManager() {

    }

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shared list, cleared in place by each init method, so references from getPaymentList keep
     * seeing the current items.
     */
    private List<Payment> paymentList = new ArrayList<>();

    public List<Payment> getPaymentList() {
        return paymentList;
    }


    /**
     * 激活支付选择界面
     */
    public void showPaymentActivity(Activity activity,ArrayList<String> idList,String amount,String type){
        // The selected ids, amount text and source type go in as extras; the result returns to the
        // activity under REQUEST_CODE_SHOPPINGCAR_TO_PAYMENT.
        Intent intent = new Intent(activity, YlhPaymentActivity.class);
        intent.putStringArrayListExtra("scselectId",idList);
        intent.putExtra("shopingcarAmount",amount);
        intent.putExtra("paymentFrom",type);
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_SHOPPINGCAR_TO_PAYMENT);
    }
    /**
     * 根据订单的商品信息激活支付选择界面
     */
    public void showPaymentActivity(Activity activity, PayInfo dialogData){

        // goodsInfo must be JSON array text; if it cannot be parsed, nothing is launched.
        JSONArray goodinfoJsonArray;
        try {
            goodinfoJsonArray = new JSONArray(dialogData.getGoodsInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ArrayList<String> idList = new ArrayList<>();
        for (int i = 0;i < goodinfoJsonArray.length(); i++){
            try {
                // Each element's "gid" becomes a selected id; an element without one is left out
                // and the others are kept.
                idList.add(goodinfoJsonArray.getJSONObject(i).get("gid").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String amount = dialogData.getTotalPrice();
        // Same extras as the cart overload, but with the fixed type "paymentFromOrder" and request
        // code REQUEST_CODE_ORDERINFO_TO_PAYMENT.
        String type = "paymentFromOrder";

        Intent intent = new Intent(activity, YlhPaymentActivity.class);
        intent.putStringArrayListExtra("scselectId",idList);
        intent.putExtra("shopingcarAmount",amount);
        intent.putExtra("paymentFrom",type);
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_ORDERINFO_TO_PAYMENT);
    }


    /**
     * Static and created on first use, so every later payment reuses it together with the first
     * Context passed in.
     */
    private static IWXAPI iwxapi;
    /**
     * 激活微信
     */
    public boolean getWXIshar(Context context,String perpId, String noncestr,String timestamp,String sign) {
        Log.e("YLH","getWXIshar YOUR_WX_PARTNER_ID " + perpId +" " +  noncestr +" " +  timestamp +" " + sign);
        if(iwxapi==null){
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",true);
        }
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = perpId;
        // Fixed package value used for WeChat app-payment requests; the prepay id, nonce,
        // timestamp and sign come from the caller.
        req.packageValue = "Sign=WXPay";
        req.nonceStr= noncestr;
        req.timeStamp= timestamp;
        req.sign= sign;
        // Returns whether the SDK accepted the request for sending, not whether the payment went
        // through.
        return  iwxapi.sendReq(req);
    }

    /**
     * 设置总数量
     * @param count
     */
    public void setItemCount(int count){
        itemCount = count;
    }
    /**
     * 直接购买，获取需要支付的商品
     * @param idlist
     * @param itemCount
     */
    public void initPaymentFromSid(ArrayList<String> idlist,int itemCount) {
        // Clearing comes first, so a null idlist leaves an empty list while itemCount keeps its
        // previous value.
        paymentList.clear();
        if(idlist == null)
            return;
        this.itemCount = 0;
        // Each id is looked up in GoodsManger's local details and every item gets the same count,
        // so 3 ids with a count of 2 give itemCount 6.
        GoodsManger manager = GoodsManger.getInstance();
        for(String sid : idlist){
            Payment payment = new Payment();
            GoodsDetails details = manager.getLocalGoodsDetailsById(sid);
            payment.setCount(itemCount);
            payment.setDescription(details.getDescription());
            payment.setImageUrl(details.getImageUrl());
            payment.setsId(details.getId());
            // The unit price comes from GoodsManger.getPrice for that item's details.
            payment.setPrices(manager.getPrice(details));
            paymentList.add(payment);
            this.itemCount += itemCount;
        }
    }



    /**
     * 获取购物车要选支付的商品
     * @param scSelectId
     */
    public void initPaymentFromShoppingcars(ArrayList<String> scSelectId) {

        paymentList.clear();

        if(scSelectId == null)
            return;
        itemCount = 0;
        for(String item : scSelectId){
            Payment payment = new Payment();
            // Each entry is a position in ShoppingcarManager's cart list written as a decimal
            // string, e.g. "2" selects the third cart item; a non-numeric entry throws
            // NumberFormatException.
            Shoppingcart sc = ShoppingcarManager.getInstance().getShoppingcartLists().get(Integer.parseInt(item));
            // This local shadows the field; the field is updated through this.itemCount below.
            int itemCount = sc.getCount();
            payment.setCount(itemCount);
            payment.setDescription(sc.getDescription());
            payment.setImageUrl(sc.getImageUrl());
            payment.setsId(sc.getGid());
            // Items on discount are charged getPrice, and the rest getOldPrice.
            payment.setPrices(sc.isDiscounts() ? sc.getPrice() : sc.getOldPrice());
            paymentList.add(payment);
            this.itemCount += itemCount;
        }
    }

    public void initPaymentFromDialog(final PayInfo dialogData) {
        // The list is emptied before the null check, so a null PayInfo leaves nothing to pay.
        paymentList.clear();
        if(dialogData == null)
            return;
        User user = UserManager.getInstance().getUser();

        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("time", String.valueOf(System.currentTimeMillis()/1000));

        map.put("aid", String.valueOf(dialogData.getAid()));
        // aid and goodsInfo are signed together with the session fields; configId is added after
        // the signature.
        map.put("goodInfo", dialogData.getGoodsInfo());
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");
        String url = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/getPaymentFromGoodInfo",map);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {

            }
            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * 获取默认是否使用了积分抵费
     * @return
     */
    public boolean getDefaultUseIntegralStat(Context context){
        // Credits of zero or less always give false; otherwise the stored "isUseIntegral" flag
        // decides, defaulting to true when it was never saved.
        boolean isDefault = false;
        User user = UserManager.getInstance().getUser();
        int integral = user.getCredits();
        if(integral > 0){
            isDefault = SharedPreferencesUtils.getBoolean(context,"isUseIntegral",true);
        }
        return isDefault;
    }

    /**
     * 获取小计
     * @param count
     * @param price
     * @return
     */
    public String getAmount(int count, String price) {
        // e.g. count 3 and price "2.5" give 7.5, which then goes through Tool.formatDouble before
        // becoming text; a non-numeric price throws NumberFormatException.
        double amount = count * Double.parseDouble(price);
        amount = Tool.formatDouble(amount);
        return String.valueOf(amount);
    }

    /**
     * 获取总数量
     * @return
     */
    public int getItemCount() {
        return itemCount;
    }

    // 创建支付宝支付订单
    public void createAliOrder(String addressId,String goodsInfo,String userPrice,String totalPrice,String credits, boolean isUseCredits, final HttpCallback callback) {

        // A logged-in user is required, because token and uid are read without a null check.
        User user = UserManager.getInstance().getUser();
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",user.getToken());
        map.put("time",timeStamp);
        map.put("uid",user.getUid());
        map.put("addressId",addressId);
        map.put("goodsInfo",goodsInfo);
        map.put("userPrice",userPrice);
        map.put("userCredits",credits);
        map.put("totalPrice",totalPrice);
        // The flag is sent as the text "true" or "false" and is covered by the signature.
        map.put("isUseCredits",String.valueOf(isUseCredits));
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        RequestBody params = HttpUtils.postUrlParams(map);

        // The response is passed to the caller's callback unchanged, whether it succeeds or fails.
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/createAlipayOrderId",params, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code,message);
            }
        });
    }

    /**
     * Same signed request as createAliOrder plus a payType field, posted to the WeChat prepay
     * endpoint; the response reaches the caller unchanged.
     */
    public void createWXOrder(String addressId,String payType,String goodsInfo,String userPrice,String totalPrice,String credits, boolean isUseCredits, final HttpCallback callback){
        User user = UserManager.getInstance().getUser();
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",user.getToken());
        map.put("time",timeStamp);
        map.put("uid",user.getUid());
        map.put("addressId",addressId);
        map.put("payType",payType);
        map.put("goodsInfo",goodsInfo);
        map.put("userPrice",userPrice);
        map.put("userCredits",credits);
        map.put("totalPrice",totalPrice);
        map.put("isUseCredits",String.valueOf(isUseCredits));
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        RequestBody params = HttpUtils.postUrlParams(map);

        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/createWxPrePayId",params, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code,message);
            }
        });
    }

    /**
     * Collects the fields of an Alipay app-pay request, with rsa2 choosing "RSA2" or "RSA" as
     * sign_type; the map holds no sign entry of its own.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, String totalAmount,String orderNumber ,String body, boolean rsa2) {
        String current_timestamp = Tool.millisToStringAli(System.currentTimeMillis());
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        // JSON text built by concatenation: a 30-minute timeout, a fixed product code and body,
        // and the given amount, subject and trade number inserted as they are.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + totalAmount + "\","
                + "\"subject\":\"" + body + "\","
                + "\"body\":\"商品购买\","
                + "\"out_trade_no\":\"" + orderNumber + "\"}");
        keyValues.put("charset", "utf-8");

        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", current_timestamp);
        keyValues.put("version", "1.0");
        return keyValues;
    }


    /**
     * 构造支付订单参数信息
     *
     * @param map 支付订单参数
     * @return 支付订单参数信息
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Pairs come out in the map's iteration order, which a HashMap does not define; e.g. {a=1,
        // b=x y} gives "a=1&b=x+y". The map must hold at least one key, because an empty map makes
        // keys.get(-1) throw.
        List<String> keys = new ArrayList<String>(map.keySet());

        StringBuilder sb = new StringBuilder();
        // Every pair but the last is followed by "&"; the last pair is appended separately, so the
        // string has no trailing "&".
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            sb.append(buildKeyValue(key, value, true));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = map.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, true));

        return sb.toString();
    }

    /**
     * 拼接键值对
     *
     * @param key
     * @param value
     * @param isEncode
     * @return
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                // Form-style encoding, so a space becomes "+"; if UTF-8 is rejected, the raw value
                // is appended instead.
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    public String getPrice() {
        return "";
    }

}
