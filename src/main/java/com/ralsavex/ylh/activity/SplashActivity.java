/*
 * Startup screen that shows a default layout while the app configuration is fetched. It reports
 * the privacy-policy grant to MobSDK and then asks AppConfigManager for the configuration. On
 * success the response data is parsed with Gson into AppConfig, stored in the manager, and the
 * main screen is opened. On failure an error dialog is shown and the splash screen stays.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.utils.DeviceUtils;
import com.ralsavex.ylh.view.dialog.ErrorDialog;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class SplashActivity extends BaseActivity {

    private final String TAG = getClass().getName();
    private FrameLayout containerLayout;
    private RelativeLayout defaultContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_splash_layout);
        // The device code is only logged here.
        String phoneCode = DeviceUtils.getPhoneCode(getApplicationContext());
        Log.e(TAG, "phoneCode = " + phoneCode);
        // The grant is reported as true before the config request; neither callback does anything,
        // so startup continues whatever the result.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback(){
            @Override
            public void onComplete(Object data) {
                //成功
            }

            @Override
            public void onFailure(Throwable t) {
                //失败
            }
        });
        containerLayout = findViewById(R.id.ylh_splash_container_layout);
        // Inflated with attachToRoot false and added after removeAllViews, so the container holds
        // only this default view.
        defaultContainerLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.ylh_splash_default_container_layout, containerLayout, false);
        containerLayout.removeAllViews();
        containerLayout.addView(defaultContainerLayout);
        AppConfigManager.getInstance().initAppconfig(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                Gson gson = new Gson();
                // The data is turned into text with toString and parsed again, so its string form
                // must be JSON that matches AppConfig.
                AppConfig appConfig = gson.fromJson(responseData.getData().toString(), AppConfig.class);
                AppConfigManager.getInstance().setAppConfig(appConfig);
                Log.e(TAG, "AppConfig = " + appConfig);
                startToMainActivity();
                // Finishing after starting MainActivity removes the splash from the back stack, so
                // pressing back does not return to it.
                finish();
            }

            @Override
            public void onFail(int statusCode, String responseMsg) {
                ErrorDialog errorDialog = new ErrorDialog(SplashActivity.this,"参数效验失败！！！");
                errorDialog.show(getSupportFragmentManager(), "errorDialog");
            }
        });


    }

    private void startToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
