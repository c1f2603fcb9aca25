/*
 * Settings screen with a back button, the app version, a logout card and a cache-clearing action.
 * Logout needs a logged-in state and then asks for confirmation. On confirm it clears the stored
 * user token and the logged-in flag locally, then posts a signed logout request and shows its
 * result message as a toast. clearCache deletes downloaded update packages through AppUpdater and
 * reports success or failure.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.DialogCallback;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.utils.AppUpdater;
import com.ralsavex.ylh.view.dialog.YlhAlterDialog;

import java.util.TreeMap;

import okhttp3.RequestBody;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backIv;
    private ImageView settingIv;
    private TextView titleTv;
    private CardView logoutCarView;
    private TextView versionTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_setting_layout);
        initView();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_setting_logout_cardView:
                // When not logged in, a toast is shown and no confirmation dialog opens.
                if (!LoginManager.getInstance().isLogined()) {
                    ToastUtils.makeToaseShort(getApplicationContext(), "请先登录");
                    return;
                }
                showNormalDialog();
                break;
        }
    }

    private void initView(){
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        titleTv = findViewById(R.id.ylh_title_content);
        logoutCarView = findViewById(R.id.ylh_setting_logout_cardView);
        settingIv.setVisibility(View.INVISIBLE);
        backIv.setOnClickListener(this);
        titleTv.setText(getText(R.string.ylh_setting));
        logoutCarView.setOnClickListener(this);
        versionTv = findViewById(R.id.ylh_setting_version_name_tv);
        String version = Tool.getPackageInfo(getApplicationContext()).getVserionName();
        versionTv.setText(version);
    }

    private void showNormalDialog(){
       new YlhAlterDialog(this, "退出登录", "是否要推出当前账号", new DialogCallback() {
            @Override
            public void onConfirm() {
                // Token and uid are read before the stored token is deleted, so the request still
                // carries them.
                User user = UserManager.getInstance().getUser();
                String token = user.getUserToken();
                String uid = user.getUid();
                SharedPreferencesUtils.delString(getApplicationContext(),"userToken");
                LoginManager.getInstance().setLogined(false);
                // TreeMap keeps the keys in sorted order, so the parameters reach getSign and the
                // request body in a fixed order.
                TreeMap<String,String> params = new TreeMap<>();
                params.put("token",token);
                // Time is in whole seconds since the epoch; for example, 1,700,000,000,123 ms
                // becomes "1700000000".
                params.put("time",String.valueOf(System.currentTimeMillis() / 1000));
                params.put("uid",uid);
                // The signature covers only token, time and uid; configId and sign are added
                // afterwards, so they are outside the signed set.
                String sing = HttpUtils.getSign(params);
                params.put("configId","1");
                params.put("sign",sing);
                RequestBody body = HttpUtils.postUrlParams(params);
                // The local logout above has already happened, so a failed request still leaves
                // the app logged out.
                HttpApi.getInstance().doPostAsyn("http://203.0.113.10:8001/api/logout",body,callback);
                dismissDialog();
            }
            @Override
            public void onCancel() {
                dismissDialog();
            }
        }).show(getSupportFragmentManager(), "alterDialog");
    }

    /**
     * Both paths hand their toast to runOnUiThread, so they work whichever thread HttpApi calls
     * back on.
     */
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(ResponseData responseData) {
            runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),responseData.getMsg()));
        }

        @Override
        public void onFail(int statusCode, String responseMsg) {
            runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),responseMsg));
        }
    };

    public void clearCache(View view){
        String tip = "清理成功";
        // When clearDownApks returns false, the toast switches to the failure message.
        if(!new AppUpdater(SettingActivity.this,"").clearDownApks()){
            tip = "清理失败";
        }
        ToastUtils.makeToaseShort(getApplicationContext(),tip);
    }
}
