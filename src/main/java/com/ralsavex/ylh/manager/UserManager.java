/*
 * Holds the signed-in user for the whole process in an eagerly created singleton, and sends the
 * phone-binding request signed with that user's credentials.
 */
package com.ralsavex.ylh.manager;

import okhttp3.RequestBody;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;

import java.util.TreeMap;

public class UserManager {

    private User user;

    private static final UserManager ourInstance = new UserManager();

    public static UserManager getInstance() {
        return ourInstance;
    }

    public void initUserInfo(User user) {
        this.user = null;
        // Replaces any previous user; passing null clears it, and later callers of getUser, such
        // as the cart requests, then get null.
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

    private UserManager() {
    }

    public void bindPhone(String phone, String code, HttpCallback callback) {
        TreeMap treeMap = new TreeMap();
        User user = UserManager.getInstance().getUser();
        treeMap.put("uid", user.getUid());
        treeMap.put("token", user.getToken());
        treeMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        treeMap.put("phoneNo", phone);
        treeMap.put("verifyCode", code);
        // Signed over uid, token, the seconds timestamp, phoneNo and verifyCode; configId is added
        // after signing, so it is not part of the signed set.
        treeMap.put("sign", HttpUtils.getSign(treeMap));
        treeMap.put("configId", "1");
        RequestBody body = HttpUtils.postUrlParams(treeMap);
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/bindPhoneNo", body, callback);
    }
}
