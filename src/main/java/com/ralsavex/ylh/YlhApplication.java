/*
 * Keeps a static reference to the application for getApp, and at process start creates and
 * registers the WeChat API object in the static mWxApi, then starts crash reporting.
 */
package com.ralsavex.ylh;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class YlhApplication extends Application {

    /**
     * Set in onCreate; getApp returns null before that runs.
     */
    private static YlhApplication context;

    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerTowX();
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", false);
    }

    private void registerTowX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        mWxApi = api;
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static YlhApplication getApp() {
        return context;
    }
}
