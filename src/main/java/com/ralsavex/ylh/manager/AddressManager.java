/*
 * Keeps one shared list of delivery addresses and sends signed address requests to a remote
 * server. Each request method computes a sign over the caller's TreeMap, then adds configId and
 * that sign to the same map, so the call changes the caller's map. initAddress empties the shared
 * list, fetches addresses by GET, and fills the list from the JSON data only when the reply is not
 * empty, reversing the order. The other four calls post form bodies and pass the reply straight to
 * the caller's callback. getDelAddress is a separate string helper for underscore-joined lists.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavex.ylh.activity.AddressActivity;
import com.ralsavex.ylh.bean.Address;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpConstants;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.tools.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import okhttp3.RequestBody;

public class AddressManager {

    /**
     * Built eagerly; the constructor is private, so getInstance is the way to reach this one
     * object.
     */
    private static final AddressManager INSTANCE = new AddressManager();

    /**
     * Filled by initAddress; getAddresses hands out this same list object, so callers see later
     * clears and refills.
     */
    private List<Address> addresses = new ArrayList<>();

    private AddressManager(){}

    public static AddressManager getInstance(){return INSTANCE;}


    /**
     * The request code comes back to the calling activity's onActivityResult with the screen's
     * result.
     */
    public void showAddressActivity(Activity activity,int code){
        Intent intent = new Intent(activity,AddressActivity.class);
        activity.startActivityForResult(intent,code);

    }

    public List<Address> getAddresses(){return addresses;}

    public void initAddress(TreeMap<String,String> params,HttpCallback callback){
        // Cleared before the request is sent, so getAddresses returns an empty list until a
        // successful reply arrives.
        addresses.clear();

        // The sign is computed before configId is added, so configId is not part of it
        String sign = HttpUtils.getSign(params);

        params.put("configId","1");
        params.put("sign",sign);
        String url = "http://203.0.113.10:8001/api/getAddress";
        String fullurl = HttpUtils.getUrlParams(url,params);

        HttpApi.getInstance().doGetAsyn(fullurl, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData rep) {
                Object data = rep.getData();
                String dataStr = String.valueOf(data);
                // A null data value, or data whose text is empty or the word null, is reported as
                // success with the code changed to ADDRESS_NULL. The caller tells an empty address
                // book from a failed request by that code.
                if(data == null)
                {
                    rep.setCode(HttpConstants.ADDRESS_NULL);
                    callback.onSuccess(rep);

                }else {
                    if(TextUtils.isEmpty(dataStr) || dataStr.equals("null") )
                    {
                        rep.setCode(HttpConstants.ADDRESS_NULL);
                        callback.onSuccess(rep);
                        return;
                    }
                    Gson gson = new Gson();
                    // Parsed as a raw list first, so Gson turns each element into a map. Every
                    // element is then written back to JSON and read again as an Address.
                    List<Object> addressList = gson.fromJson(data.toString(), List.class);
                    for(int i=0;i<addressList.size();i++) {
                        Address add = gson.fromJson(gson.toJson(addressList.get(i)),Address.class);
                        addresses.add(add);
                    }
                    // Reversed after filling, so the last entry in the server's array comes first;
                    // A,B,C becomes C,B,A.
                    Collections.reverse(addresses);
                    callback.onSuccess(rep);

                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode,errorMsg);
            }
        });
    }


    /**
     * Only this call checks the built body. When the body is null it shows a short toast and
     * returns without sending, so the callback is never called.
     */
    public void addAddress(Context context,TreeMap<String,String> params,HttpCallback callback){

        String sign = HttpUtils.getSign(params);

        params.put("configId","1");
        params.put("sign",sign);

        RequestBody body = HttpUtils.postUrlParams(params);
        if(body == null)
        {
            ToastUtils.makeToaseShort(context,"参数有误，请稍后");
            return;
        }
        String url = "http://203.0.113.10:8001/api/addAddress";

        HttpApi.getInstance().doPostAsyn(url,body,callback);


    }

    /**
     * Follows the same sign, configId and post steps as addAddress, without the null body check.
     */
    public void editAddress(TreeMap<String,String> params,HttpCallback callback){


        String sign = HttpUtils.getSign(params);

        params.put("configId","1");
        params.put("sign",sign);

        RequestBody body = HttpUtils.postUrlParams(params);
        String url = "http://203.0.113.10:8001/api/editAddress";

        HttpApi.getInstance().doPostAsyn(url,body,callback);
    }

    public void deleteAddress(TreeMap<String,String> params,HttpCallback callback){


        String sign = HttpUtils.getSign(params);

        params.put("configId","1");
        params.put("sign",sign);

        RequestBody body = HttpUtils.postUrlParams(params);
        String url = "http://203.0.113.10:8001/api/deleteAddress";

        HttpApi.getInstance().doPostAsyn(url,body,callback);
    }

    public void setDefaultAddress(TreeMap<String,String> params,HttpCallback callback){

        String sign = HttpUtils.getSign(params);

        params.put("configId","1");
        params.put("sign",sign);

        RequestBody body = HttpUtils.postUrlParams(params);
        String url = "http://203.0.113.10:8001/api/setDefaultAddress";

        HttpApi.getInstance().doPostAsyn(url,body,callback);
    }






    // Removes delStr from an underscore-separated list
    public String getDelAddress(String src ,String delStr){

        // Each kept piece is appended with a leading underscore; the first character is cut off at
        // the end.
        String other = "";

        boolean containsFlag = src.contains("_");
        // Without any underscore, src comes back unchanged when it differs from delStr. When it
        // equals delStr, other stays empty and the empty string is returned.
        if(containsFlag)
        {
            String[] commodityAdds = src.split("_");
            for(String comoditys : commodityAdds)
            {
                // Every piece equal to delStr is dropped, repeats included. For src a_b_a and
                // delStr a, the loop builds _b and the result is b.
                if(!comoditys.equals(delStr))
                {
                    other = other + "_" + comoditys;
                }

            }


        }
        else if(!src.equals(delStr))
        {
            return src;
        }

        if(other.isEmpty())
        {
            return other;
        }

        // Drops the underscore added before the first kept piece.
        other = other.substring(1,other.length());

        return other;
    }

}
