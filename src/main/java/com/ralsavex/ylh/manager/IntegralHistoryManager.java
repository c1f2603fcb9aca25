/*
 * Singleton that downloads and caches the current user's points history as Invitation records.
 * initHistory signs the token, time and uid of the user held by UserManager, appends configId
 * unsigned and sends an async GET. getIntegralHistoryList then exposes the cached list.
 */
package com.ralsavex.ylh.manager;

import com.ralsavex.ylh.bean.Invitation;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class IntegralHistoryManager {

    private IntegralHistoryManager() {

    }

    private final static IntegralHistoryManager INSTANCE = new IntegralHistoryManager();

    public static IntegralHistoryManager getInstance() {
        return INSTANCE;
    }

    private List<Invitation> integralHistoryList = new ArrayList<>();

    /**
     * UserManager must already hold a user, since its token and uid are read before the request.
     * The list is emptied at once, so it stays empty while waiting and after a failure.
     */
    public void initHistory(final HttpCallback callback){
        integralHistoryList.clear();
        TreeMap<String, String> params = new TreeMap<String, String>();
        User user = UserManager.getInstance().getUser();
        long time = System.currentTimeMillis()/1000;
        params.put("token",user.getToken());
        params.put("time",String.valueOf(time));
        params.put("uid",user.getUid());
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        String httpUrl = "http://203.0.113.1:8001/api/getIntegralHistory";
        String url = HttpUtils.getUrlParams(httpUrl, params);
        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Gson gson = new Gson();
                // The response data is a JSON array, and each element is parsed into an
                // Invitation.
                JsonArray list = gson.fromJson(data.getData().toString(), JsonArray.class);
                // Cleared again right before refilling, so the list holds only this response's
                // entries.
                integralHistoryList.clear();
                for (int i = 0; i < list.size(); i++) {
                    Invitation invitation = gson.fromJson(list.get(i).toString(), Invitation.class);
                    integralHistoryList.add(invitation);
                }
                // The caller hears of success only after the list is rebuilt, so it can read
                // getIntegralHistoryList there.
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                callback.onFail(errCode, msg);
            }
        });
    }

    public List<Invitation> getIntegralHistoryList(){
        return integralHistoryList;
    }
}
