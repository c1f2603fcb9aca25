/*
 * Starts an external authorization flow through LoginManager's shared instance as soon as the
 * screen is created. On success it reads the "auth_code" entry from the result map and logs only
 * whether it was present, never its value. Failures are ignored.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.util.Log;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.callback.AlipayCallback;
import com.ralsavex.ylh.manager.LoginManager;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_login_layout);
        LoginManager.getInstance().openAuthScheme(this, new AlipayCallback() {
            @Override
            public void onSuccess(Map<String, String> result) {
                try {
                    String authCode = result.get("auth_code");
                    Log.e(TAG, "authCode received = " + (authCode != null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int resultCode, String result) {
            }

        });
    }
}
