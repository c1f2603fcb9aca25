/*
 * Singleton that runs the sign-in flows and keeps an in-memory logged-in flag: token verification,
 * Alipay OAuth through OpenAuthTask, Alipay auth-code login, WeChat code login and phone
 * registration. Server requests follow the signed-TreeMap pattern, with configId appended after
 * signing. The auth-code, WeChat and phone paths share parseAndSaveUserInfo, which parses the
 * User, hands it to UserManager, sets the flag and persists userToken and userId before the
 * caller's callback runs. The OAuth step only returns the SDK result map to the registered
 * AlipayCallback and makes no server call.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.OpenAuthTask;
import com.ralsavex.ylh.activity.LoginActivity;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.AlipayCallback;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.callback.LoginCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpConstants;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.utils.DeviceUtils;
import com.ralsavex.ylh.view.fragments.LoginDailogFragment;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 1.发起登录 2.微信登录 3.支付宝登录
 */
public class LoginManager {

    /**
     * Kept only in memory, so it starts false on every process start even when a token was saved;
     * verifyToken and the login paths set it.
     */
    private boolean isLogined = false;
    private final String TAG = getClass().getName();

    private LoginManager() {
    }

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks a saved token with the server. Success sets the flag, parses the User and persists
     * its userToken and uid. Unlike the login paths it does not pass the user to UserManager, so
     * the caller receives it only through onSuccessed. Any failure clears the flag.
     */
    public void verifyToken(final Context context, String token, final LoginCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        long time = System.currentTimeMillis() / 1000;
        params.put("time", String.valueOf(time));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");

        String httpUrl = "http://203.0.113.1:8001/api/verifyToken";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                LoginManager.getInstance().setLogined(true);
                User user = new Gson().fromJson(String.valueOf(data.getData()), User.class);
                String userToken = user.getUserToken();
                String uid = user.getUid();
                SharedPreferencesUtils.saveString(context, "userToken", userToken);
                SharedPreferencesUtils.saveString(context, "userId", uid);
                callback.onSuccessed(user);
            }

            @Override
            public void onFail(int errCode, String msg) {
                LoginManager.getInstance().setLogined(false);
                callback.onFailed(errCode, msg);

            }
        });

    }

    /**
     * Holds the callback of the latest openAuthScheme call; a second call replaces it, so only the
     * newest caller hears the result.
     */
    private AlipayCallback loginCallback;
    /**
     * Stores the callback before launching so that openAuthCallback can find it, then runs an
     * account-auth OpenAuthTask with the auth URL in param. The result arrives later in
     * openAuthCallback.
     */
    public void openAuthScheme(Activity activiy, AlipayCallback loginCallback) {
        this.loginCallback = loginCallback;
        Map<String, String> param = new HashMap<String, String>();
        param.put("url","https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");
        OpenAuthTask task = new OpenAuthTask(activiy);
        task.execute("alipaysdkylh",
                OpenAuthTask.BizType.AccountAuth,
                param,
                openAuthCallback, // 回调监听器
                false);
    }

    /**
     * Routes the SDK result to loginCallback. OK with a bundle passes the bundle on as a map,
     * while OK with a null bundle and every other code go to onFailed. With no callback
     * registered, the result is only logged.
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(final int resultCode, final String resultMsg, final Bundle bundle) {
            if (loginCallback != null){
                if (resultCode == OpenAuthTask.OK){
                    if(LoginManager.bundleToMap(bundle)!=null){
                        loginCallback.onSuccess(LoginManager.bundleToMap(bundle));
                    }else {
                        loginCallback.onFailed(resultCode," alipay auth result is null");
                    }
                }else{
                    loginCallback.onFailed(resultCode,resultMsg);
                }
            }


            Log.e(TAG, String.format("openAuthCallback 结果码: %s\n" +
                            "结果信息: %s",
                    resultCode, resultMsg));
        }
    };

    /**
     * Copies every key of the Bundle using getString, so values that are not strings become null
     * in the map. Returns null for a null Bundle, which the auth callback treats as failure.
     */
    private static Map<String, String> bundleToMap(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Set<String> keySet = extras.keySet();
        for (String key : keySet) {
            map.put(key, extras.getString(key));
        }
        return map;
    }


    /**
     * Sends an Alipay auth code with channel 0 and the device code. An empty or null code fails at
     * once with ALI_LOGIN_CDOE_ERROR, and no request is sent.
     */
    public void alipayLogin(final Context context, String authCode, final HttpCallback callback) {

        Log.e(TAG, "alipayLogin start");
        if (TextUtils.isEmpty(authCode)) {
            callback.onFail(HttpConstants.ALI_LOGIN_CDOE_ERROR, "支付宝授权码为空");
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("channelId", "0");
        params.put("authCode", authCode);
        params.put("phoneCode", DeviceUtils.getPhoneCode(context));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        String httpUrl = "http://203.0.113.1:8001/api/aliLogin";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // User data is parsed and saved before the caller's onSuccess, so the caller can
                // read UserManager and isLogined there.
                LoginManager.this.parseAndSaveUserInfo(context, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });
    }

    /**
     * Sends a WeChat code; an empty or null code fails at once with WX_LOGIN_CDOE_ERROR and no
     * request is made.
     */
    public void wxLogin(final Context context, String wxCode, final HttpCallback callback) {
        if (TextUtils.isEmpty(wxCode)) {
            callback.onFail(HttpConstants.WX_LOGIN_CDOE_ERROR, "微信code为空");
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("channel_id", "0");
        params.put("wxCode", wxCode);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", HttpUtils.getSign(params));
        // app_id and channel_id take part in the signature but are removed before the URL is
        // built, so the request carries a sign covering values it does not itself send.
        params.remove("app_id");
        params.remove("channel_id");
        params.put("configId", "1");
        String url = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/wxLogin", params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                LoginManager.this.parseAndSaveUserInfo(context, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);

            }
        });
    }


    /**
     * Registers by phone with a verification code and a validate code through a signed form POST.
     * Unlike the other logins it has no local empty check, so blank fields reach the server.
     */
    public void phoneRegister(final Context context, String phoneNo, String verifyCode, String validateCode, final HttpCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("verifyCode", verifyCode);   //验证码
        params.put("deviceInfo", DeviceUtils.getPhoneCode(context));
        params.put("validateCode",validateCode);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/registerByPhone", HttpUtils.postUrlParams(params), new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                LoginManager.this.parseAndSaveUserInfo(context, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });


    }


    /**
     * UserManager gets the user and the flag is set before the token and uid are written to
     * SharedPreferences, all before any caller callback runs.
     */
    private void parseAndSaveUserInfo(Context context, ResponseData data) {
        User user = new Gson().fromJson(String.valueOf(data.getData()), User.class);
        UserManager.getInstance().initUserInfo(user);
        LoginManager.getInstance().setLogined(true);
        Log.e(TAG, "login success");
        SharedPreferencesUtils.saveString(context, "userToken", user.getUserToken());
        SharedPreferencesUtils.saveString(context, "userId", user.getUid());
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    /**
     * The activity must be an AppCompatActivity, since it is cast to one to get the support
     * fragment manager; the dialog is shown under the tag "login".
     */
    public void showLoginDialog(Activity activity, LoginCallback callback){
        new LoginDailogFragment(callback).show(((AppCompatActivity) (activity)).getSupportFragmentManager(), "login");
    }

    public void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

}
