/*
 * Shows one of several editing screens for the signed-in user's profile, choosing the layout in
 * onCreate from the "editUserInfoTag" intent extra. The phone-binding screen checks the number,
 * asks the SMS SDK to send a verification code and starts a 60-second countdown on the request
 * button, then submits the number and code through UserManager. The user-name screen signs the new
 * name, a timestamp and the token with HttpUtils.getSign and posts them, updating the cached user
 * only after the server reports success. Toasts and finish are wrapped in runOnUiThread inside the
 * network callbacks.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.utils.CountDownTimerUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.TreeMap;

import okhttp3.FormBody;

/**
 * 编辑用户信息：用户名、手机号、密码
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen selector read from the intent; it decides which layout is loaded, so views belonging
     * to the other screens stay null.
     */
    private String tag;
    private ImageView settingIv;//右侧设置
    private ImageView backIv;
    private TextView titleTv;

    //手机号
    private TextView bindPhoneNoGetVerifyTv;//获取验证码
    private TextInputEditText bindPhoneNoTe;//输入手机号
    private TextInputEditText bindPhoneNoVerifyTe;//输入验证码
    private Button bindPhoneCommitBtn;//绑定手机号

    //用户名
    private Button commitUserName;//提交
    private TextInputEditText editUserNameTe;//输入用户名

    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("editUserInfoTag");
        // Switching on a null String throws NullPointerException, so the extra must be present
        // when this activity is started.
        switch (tag) {
            case "editUserNameTag"://编辑用户名
                setContentView(R.layout.ylh_edit_username_layout);
                initView();
                initEditUserNameView();
                break;
            case "editPhoneTag"://绑定手机号
                try {
                    // The result is discarded; if there is no cached user, the
                    // NullPointerException is caught and printed so the screen still opens.
                    UserManager.getInstance().getUser().getPhoneNo();
                }catch (NullPointerException npe){
                    npe.printStackTrace();
                }
                setContentView(R.layout.ylh_edit_banding_phone_layout);
                // initBindPhoneView calls initView itself, so the title views exist before the
                // title text is set.
                initBindPhoneView();
                break;
            case "editPWDTag"://编辑密码
                initView();
                break;
            default:
                setContentView(R.layout.ylh_edit_user_info_layout);
                initView();

        }

    }

    /**
     * Wires the shared title bar: hides the right icon and routes the left icon to onClick, which
     * finishes the activity. It must run after setContentView, or the lookups return null.
     */
    private void initView(){
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        titleTv = findViewById(R.id.ylh_title_content);
        settingIv.setVisibility(View.INVISIBLE);

        backIv.setOnClickListener(this);
    }

    private void initBindPhoneView() {

        initView();
        titleTv.setText(getText(R.string.ylh_bind_phone));
        bindPhoneNoGetVerifyTv = findViewById(R.id.ylh_edit_info_banding_phone_invitation);
        bindPhoneNoTe = findViewById(R.id.ylh_edit_phone_old_tet);
        bindPhoneNoVerifyTe = findViewById(R.id.ylh_edit_info_banding_verify_tet);
        bindPhoneCommitBtn = findViewById(R.id.ylh_edit_binding_btn);
        bindPhoneCommitBtn.setOnClickListener(this);
        bindPhoneNoGetVerifyTv.setOnClickListener(this);
    }

    /**
     * Depends on initView having run first, since titleTv is filled there.
     */
    private void initEditUserNameView(){
        titleTv.setText(getText(R.string.ylh_edit_username));
        editUserNameTe = findViewById(R.id.ylh_edit_username_tet);
        commitUserName = findViewById(R.id.ylh_edit_username_btn);
        commitUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every screen; only the ids present in the loaded layout can reach
        // this switch.
        switch (v.getId()) {
            case R.id.ylh_edit_binding_btn:
                //绑定手机号
                String invitationCode = bindPhoneNoVerifyTe.getText().toString();
                String phoneNo = bindPhoneNoTe.getText().toString();
                if (TextUtils.isEmpty(phoneNo) || !Tool.isValidPhoneNumber(phoneNo)) {
                    ToastUtils.makeToaseShort(getApplicationContext(), "请输入正确手机号");
                    return;
                }
                // A code shorter than six characters is rejected, e.g. "12345" shows the prompt
                // and sends nothing.
                if (TextUtils.isEmpty(invitationCode) || invitationCode.length() < 6) {
                    ToastUtils.makeToaseShort(getApplicationContext(), "请输入验证码");
                    return;
                }
                bindPhoneNo(phoneNo, invitationCode);
                break;
            case R.id.ylh_edit_info_banding_phone_invitation:
                String phoneNumber = bindPhoneNoTe.getText().toString();
                if (TextUtils.isEmpty(phoneNumber) || !Tool.isValidPhoneNumber(phoneNumber)) {
                    ToastUtils.makeToaseShort(getApplicationContext(), "请输入正确手机号");
                    return;
                }
                // The code request does not wait for a result, so the countdown starts whether or
                // not the SMS is sent.
                getInvitationCode(phoneNumber);

                // 60000 ms in total with a tick every 1000 ms, i.e. sixty updates to the request
                // button's text.
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(bindPhoneNoGetVerifyTv,
                        60000, 1000);
                countDownTimerUtils.start();
                break;
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_edit_username_btn:
                // Kept in a field so commitUserName and its success callback use the same value
                // that was checked here.
                userName =editUserNameTe.getText().toString();
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.makeToaseShort(getApplicationContext(),"请输入用户名");
                    return;
                }
                commitUserName();
                break;
        }
    }


    /**
     * Shows the progress dialog and hands off to UserManager.bindPhone; on success it toasts and
     * closes the screen, on failure it toasts the server message and stays open.
     */
    private void bindPhoneNo(String phoneNo,String inviatationCode){
        showDialog();
        UserManager.getInstance().bindPhone(phoneNo, inviatationCode, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                dismissDialog();
                runOnUiThread(() -> {
                    ToastUtils.makeToaseShort(getApplicationContext(),"绑定成功");
                    finish();
                });
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),msg));
            }
        });
    }

    /**
     * 提交用户名到服务器
     */
    private void commitUserName(){
        // Unix time in whole seconds, e.g. 1234567890 ms becomes "1234567".
        String time = String.valueOf(System.currentTimeMillis()/1000);
        String token = UserManager.getInstance().getUser().getUserToken();
        // A TreeMap keeps its keys sorted (time, token, userName), giving getSign the same order
        // on every call.
        TreeMap<String,String> treeMap = new TreeMap<String,String>();
        treeMap.put("userName",userName);
        treeMap.put("time",time);
        treeMap.put("token",token);

        showDialog();

        // The signature covers only the three map entries; configId is added to the form
        // afterwards and is not part of it.
        String sign = HttpUtils.getSign(treeMap);
        FormBody formBody = new FormBody.Builder()
                .add("userName",userName)
                .add("time",time)
                .add("token",token)
                .add("sign",sign)
                .add("configId","1")
                .build();
        HttpApi.getInstance().doPostAsyn("http://203.0.113.10:8001/api/editUserName",formBody,new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),"修改成功"));
                // The cached user's name changes only on success, so a failed request leaves the
                // local copy untouched.
                UserManager.getInstance().getUser().setName(userName);//本地数据同步修改
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),"修改失败 "+msg));
            }
        });

    }

    /**
     * Only delegates to the superclass; the new intent is not read, so the screen keeps its first
     * tag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void getInvitationCode(String phoneNo){
        Log.e(TAG,"getInvitationCode = "+phoneNo);
        // Passes the fixed first argument, the country code and the number to the SMS SDK; its
        // result is not observed here.
        SMSSDK.getVerificationCode("1233431", "86", phoneNo);
    }
}
