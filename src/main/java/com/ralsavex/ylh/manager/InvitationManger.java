/*
 * Singleton for invitation codes: it posts a signed bind request for the current user and opens
 * the screen for entering a code.
 */
package com.ralsavex.ylh.manager;

import android.app.Activity;
import android.content.Intent;

import com.ralsavex.ylh.activity.BindInvitationActivity;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;

import java.util.TreeMap;

public class InvitationManger {

    private InvitationManger() {

    }

    private final static InvitationManger INSTANCE = new InvitationManger();

    public static InvitationManger getInstance() {
        return INSTANCE;
    }


    //绑定邀请码
    public void bindInvitationCode(String code, HttpCallback callback) {
        // Needs a user in UserManager for its token. The code, token and time are signed, configId
        // is added afterwards and the form is posted. The caller's callback gets the raw server
        // answer, and nothing is stored here.
        User user = UserManager.getInstance().getUser();
        long time = System.currentTimeMillis() / 1000;

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("invitationCode", code);
        params.put("token", user.getToken());
        params.put("time", String.valueOf(time));
        params.put("sign", HttpUtils.getSign(params));
        params.put("configId", "1");
        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/bindInvitationCode", HttpUtils.postUrlParams(params), callback);
    }

    public void showBindInvivationActivity(Activity context){
        Intent intent = new Intent(context, BindInvitationActivity.class);
        context.startActivity(intent);
    }
}
