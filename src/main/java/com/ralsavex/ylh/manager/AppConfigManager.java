/*
 * Fetches the app configuration through a signed GET and holds an AppConfig that callers set and
 * read. initAppconfig only starts the request and the callback receives the reply. getAppConfig
 * returns null until setAppConfig is called with a value.
 */
package com.ralsavex.ylh.manager;

import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;

import java.util.TreeMap;

public class AppConfigManager {

    private AppConfig appConfig;

    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private AppConfigManager(){}

    public static AppConfigManager getInstance(){return INSTANCE;}




    public void initAppconfig(HttpCallback callback){

        TreeMap<String,String> params = new TreeMap<>();


        // app_id and channel_id only take part in the sign and are not sent
        params.put("app_id","YOUR_APP_ID");
        params.put("channel_id","0");
        // Time in whole seconds since the epoch, added before the sign, so it is both signed and
        // sent.
        params.put("time",String.valueOf(System.currentTimeMillis()/1000));
        String sign = HttpUtils.getSign(params);
        params.put("sign",sign);
        // Added after the sign, so configId is sent but is not covered by it.
        params.put("configId","1");

        params.remove("app_id");
        params.remove("channel_id");


        String url = "http://203.0.113.10:8001/api/getAppConfig";
        String fullUrl =HttpUtils.getUrlParams(url,params);

        HttpApi.getInstance().doGetAsyn(fullUrl,callback);
    }








    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
