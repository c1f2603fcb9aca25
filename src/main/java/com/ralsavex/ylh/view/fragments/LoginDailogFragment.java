/*
 * Runs a bottom-anchored login dialog with phone login by SMS code and image captcha, plus Alipay
 * and WeChat sign-in. onCreateDialog inflates the layout, binds the views, wires six of them to
 * onClick and asks CaptchaManager for a captcha image, which returns through handler. The
 * invitation button verifies the typed captcha first, and only a CAPTCHA_VERIFY_SUCCESS_CODE
 * message then starts the countdown and requests an SMS code for phoneNo. Login clicks and results
 * go to the optional LoginCallback; the phone and Alipay paths parse the server data into a User
 * and dismiss on success. SMSSDK events reach eh between onCreateView and onDestroy.
 */
package com.ralsavex.ylh.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.YlhApplication;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.AlipayCallback;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.callback.LoginCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.CaptchaManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.utils.CountDownTimerUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDailogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Extra key under which onClickLogin passes the typed phone number to the target fragment's
     * onActivityResult.
     */
    public static final String USERNAME = "userName";
    private final String TAG = getClass().getName();
    private ImageView closeView;
    private Button loginBtn;
    private ImageView wxLoginIv;
    private TextInputEditText mUsername;
    private TextInputEditText mPassword;
    private TextView invitationBtn;
    private IWXAPI api;
    private ImageView aliLoginIv;
    private ImageView validateIv;
    private TextInputEditText validateEt;
    /**
     * Captcha text read from validateEt by the most recent login or invitation click.
     */
    private String validateCode;
    /**
     * Phone number stored by the most recent login or invitation click. getInvitationCode reads
     * this field later, when the asynchronous captcha check succeeds, so the invitation click must
     * set it before calling verifyCaptcha.
     */
    private String phoneNo;
    /**
     * Optional listener; it is null after the no-arg constructor, so every use below is
     * null-checked.
     */
    private LoginCallback loginCallback;

    /**
     * Receives CaptchaManager results; the no-arg Handler binds to the Looper of the thread that
     * constructs the fragment, so the view updates here run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // CAPTCHA_ERROR_CODE and CAPTCHA_VERIFY_ERROR_CODE do the same thing: they only
                // toast msg.obj.
                case CaptchaManager.CAPTCHA_ERROR_CODE:
                    ToastUtils.makeToaseShort(getContext(), String.valueOf(msg.obj));
                    break;

                case CaptchaManager.CAPTCHA_VERIFY_ERROR_CODE:
                    ToastUtils.makeToaseShort(getContext(), String.valueOf(msg.obj));
                    break;

                // CAPTCHA_VERIFY_SUCCESS_CODE starts the 60 s countdown on the invitation button,
                // ticking every 1 s. It then requests the SMS code for the phoneNo stored by the last
                // invitation click.
                case CaptchaManager.CAPTCHA_VERIFY_SUCCESS_CODE:
                    //倒计时
                    new CountDownTimerUtils(invitationBtn, 60000, 1000).start();
                    getInvitationCode();
                    ToastUtils.makeToaseShort(getContext(), String.valueOf(msg.obj));
                    break;

                // CAPTCHA_SUCCESS_CODE must carry the captcha image as a Bitmap. Any other obj type
                // throws ClassCastException here.
                case CaptchaManager.CAPTCHA_SUCCESS_CODE:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    validateIv.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    /**
     * Used when the framework recreates the dialog; it then has no callback.
     */
    public LoginDailogFragment() {
    }

    /**
     * Stores the listener that hears onLoginClick, onSuccessed and onFailed.
     */
    public LoginDailogFragment(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * DialogFragment builds the dialog in onCreateDialog before this runs, so getDialog() is set
     * here. The window background is made transparent so only the layout's own drawing shows,
     * outside taps cannot cancel, and eh is registered with SMSSDK until onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        SMSSDK.registerEventHandler(eh); //注册短信回调

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The lookups must come before setOnClick, which calls setOnClickListener on these fields. The
     * first captcha fetch starts here; its Bitmap reaches validateIv through CAPTCHA_SUCCESS_CODE
     * in handler.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.ylh_login_layout, null);
        mUsername = view.findViewById(R.id.ylh_login_phone_tet);
        mPassword = view.findViewById(R.id.ylh_login_pwd_tet);
        loginBtn = view.findViewById(R.id.ylh_login_btn);
        closeView = view.findViewById(R.id.ylh_login_close_iv);
        invitationBtn = view.findViewById(R.id.ylh_login_invitation);
        wxLoginIv = view.findViewById(R.id.ylh_login_wx_iv);
        aliLoginIv = view.findViewById(R.id.ylh_login_alipay_iv);
        validateIv = view.findViewById(R.id.ylh_login_validate_iv);
        validateEt = view.findViewById(R.id.ylh_login_validate_tet);

        builder.setView(view);
        setOnClick();
        //获取图片验证码
        CaptchaManager.getInstance().getCaptcha(getContext(), handler);
        return builder.create();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //解决虚拟键盘弹出时，控件被遮挡问题
        loginBtn.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment so the sticky, main-thread Event subscriber below can receive
        // posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on each start: stretches the window to full width and anchors it to the bottom edge,
     * set before super.onStart shows the dialog.
     */
    @Override
    public void onStart() {
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(params);

        super.onStart();
    }

    /**
     * Sends all six clickable views to onClick, which tells them apart by id; the fields must
     * already be bound by onCreateDialog.
     */
    private void setOnClick() {
        closeView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        invitationBtn.setOnClickListener(this);
        aliLoginIv.setOnClickListener(this);
        wxLoginIv.setOnClickListener(this);
        validateIv.setOnClickListener(this);
    }

    /**
     * Hands the typed phone number to the target fragment under USERNAME with request code
     * YlhMineFragment.REQUEST_CODE. Without a target it only logs.
     */
    private void onClickLogin() {
        if (getTargetFragment() == null) {
            Log.e(TAG, "onClickLogin is null");
            return;
        }
        Log.e(TAG, "onClickLogin " + getTargetFragment().getTag());
        Intent intent = new Intent();
        intent.putExtra(USERNAME, mUsername.getText().toString());
        // The request code and RESULT_OK are passed straight to the target's onActivityResult;
        // this method does not dismiss the dialog.
        getTargetFragment().onActivityResult(YlhMineFragment.REQUEST_CODE, Activity.RESULT_OK, intent);
    }

    private void onCloseDialog() {
        dismiss();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(Object object) {

    }

    /**
     * Dispatches by view id. For the Alipay, WeChat and phone paths, the callback first hears
     * which method was picked as "aliLogin", "wxLogin" or "phoneLogin", then the login work
     * starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ylh_login_close_iv:
                onCloseDialog();
                break;

            case R.id.ylh_login_alipay_iv:
                if (null != loginCallback) {
                    loginCallback.onLoginClick("aliLogin");
                }
                clickAlipayLogin();
                break;

            case R.id.ylh_login_wx_iv:
                if (null != loginCallback) {
                    loginCallback.onLoginClick("wxLogin");
                }
                clickWxLogin();
                break;

            // Tapping the image fetches a fresh captcha. The new Bitmap arrives as
            // CAPTCHA_SUCCESS_CODE.
            case R.id.ylh_login_validate_iv:
                //重新获取图片验证码
                CaptchaManager.getInstance().getCaptcha(getContext(), handler);
                break;

            case R.id.ylh_login_btn:      //登录

                // Text from mPassword is the verification code passed to phoneRegister: empty or
                // under 6 characters toasts and returns, so "12345" is rejected and "123456"
                // passes.
                String validate = String.valueOf(mPassword.getText());
                validateCode = String.valueOf(validateEt.getText());
                if (TextUtils.isEmpty(validate)) {
                    ToastUtils.makeToastLong(getContext(), "请输入验证码");
                    return;
                } else if (validate.length() < 6) {
                    ToastUtils.makeToastLong(getContext(), "请输入正确的验证码");
                    return;
                }

                // Checks run code, then phone, then captcha; the first failure toasts and returns,
                // so each tap shows at most one message and sends nothing.
                phoneNo = mUsername.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtils.makeToastLong(getContext(), "手机号为空,请重新填写");
                    return;
                } else if (!Tool.isValidPhoneNumber(phoneNo)) {
                    ToastUtils.makeToastLong(getContext(), "输入的手机号格式错误,请重新填写");
                    return;
                }

                //验证验证码
                if (TextUtils.isEmpty(validateCode) || validateCode.length()<6) {
                    ToastUtils.makeToastLong(getContext(), "图文验证码错误请重新填写");
                    return;
                }


                //注册逻辑
                if (null != loginCallback) {
                    loginCallback.onLoginClick("phoneLogin");
                }
                // phoneNo, the code and the captcha as typed go to phoneRegister; unlike the
                // invitation path, the captcha is not upper-cased here.
                clickPhoneRegister(phoneNo, validate, validateCode);
                break;

            // Invitation flow: validate the phone number, then the captcha from validateEt, then
            // verify the captcha. The SMS request goes out only when the handler receives
            // CAPTCHA_VERIFY_SUCCESS_CODE.
            case R.id.ylh_login_invitation: //邀请码
                // Storing phoneNo in the field matters here: getInvitationCode reads it only after
                // the asynchronous captcha check reports success.
                phoneNo = mUsername.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtils.makeToastLong(getContext(), "手机号为空,请重新填写");
                    return;
                } else if (!Tool.isValidPhoneNumber(phoneNo)) {
                    ToastUtils.makeToastLong(getContext(), "输入的手机号格式错误,请重新填写");
                    return;
                }


                //验证验证码
                validateCode = validateEt.getText().toString();

                if (TextUtils.isEmpty(validateCode) || validateCode.length() < 6) {
                    ToastUtils.makeToastLong(getContext(), "图文验证码错误请重新填写");
                    return;
                }

                // The captcha is upper-cased first, so "ab12cd" is sent as "AB12CD"; the outcome
                // is posted back to handler.
                CaptchaManager.getInstance().verifyCaptcha(getContext(), validateCode.toUpperCase(), handler);
                break;
        }
    }

    //手机号注册
    private void clickPhoneRegister(String phoneNo, String code, String captcha) {
        // Phone login through LoginManager. On success the response data is turned to text with
        // String.valueOf, parsed by Gson into a User, handed to the callback and the dialog is
        // dismissed; on failure the callback gets the code and message and the dialog stays open.
        LoginManager.getInstance().phoneRegister(getContext(), phoneNo, code, captcha, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Log.e(TAG, "clickAlipayLogin 登陆成功");
                String json = String.valueOf(data.getData());
                Gson gson = new Gson();
                User user = gson.fromJson(json, User.class);
                //注册成功
                if (loginCallback != null) {
                    loginCallback.onSuccessed(user);
                }
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                if (loginCallback != null) {
                    loginCallback.onFailed(code, msg);
                }
            }
        });
    }

    //获取邀请码
    private void getInvitationCode() {
        // Requests the SMS code for the current phoneNo; SMSSDK reports the outcome to eh, which
        // only logs it.
        Log.e(TAG, "getInvitationCode = " + phoneNo);
        SMSSDK.getVerificationCode("1233431", "86", phoneNo);
    }

    /**
     * Undoes the registerEventHandler call made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //请注意解除事件监听，否则容易造成资源泄漏。
        SMSSDK.unregisterEventHandler(eh);
    }

    //注册短信通知
    EventHandler eh = new EventHandler() {
        // SMSSDK calls this for each SMS event, and every branch only logs. Complete results are
        // split by event type, with 9 and 10 compared as raw numbers; any result other than
        // complete or error treats data as a Throwable and prints its stack trace.
        @Override
        public void afterEvent(int event, int result, Object data) {
            Log.e("TEST", "EventHandler  event " + event + " result = " + result + "data" + data.toString());
            if (result == SMSSDK.RESULT_COMPLETE) {
                Log.e(TAG, "成功回调");
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Log.e(TAG, "提交短信、语音验证码成功");
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Log.e(TAG, "获取短信验证码成功");
                } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                    Log.e(TAG, "获取语音验证码成功");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    Log.e(TAG, "返回支持发送验证码的国家列表");
                } else if (event == 9) { //本机验证获取token
                    Log.e(TAG, "本机验证获取token成功");
                } else if (event == 10) { //本机验证登陆
                    Log.e(TAG, "本机验证登陆成功");
                }
            } else if (result == SMSSDK.RESULT_ERROR) {
                Log.e(TAG, "失败回调");
            } else {
                Log.e(TAG, "其他失败回调 ");
                ((Throwable) data).printStackTrace();
            }
        }
    };

    //支付宝登录
    private void clickAlipayLogin() {
        // Two-step Alipay login: openAuthScheme yields a map whose auth_code is sent to
        // alipayLogin for the server exchange. A missing auth_code becomes the text "null" through
        // String.valueOf. A failure in either step goes to the callback's onFailed; server success
        // parses a User, reports it and dismisses.
        LoginManager.getInstance().openAuthScheme(getActivity(), new AlipayCallback() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String authCode = String.valueOf(data.get("auth_code"));
                Log.e(TAG, "clickAlipayLogin get authCode success");
                LoginManager.getInstance().alipayLogin(getActivity(), authCode, new HttpCallback() {
                    @Override
                    public void onSuccess(ResponseData data) {
                        Log.e(TAG, "clickAlipayLogin 登陆成功");
                        String json = String.valueOf(data.getData());
                        Gson gson = new Gson();
                        User user = gson.fromJson(json, User.class);
                        //支付宝登陆成功
                        if (loginCallback != null) {
                            loginCallback.onSuccessed(user);
                        }
                        dismiss();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e(TAG, "clickAlipayLogin 失败 " + msg);
                        if (loginCallback != null) {
                            loginCallback.onFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "clickAlipayLogin get authCode failed msg " + msg);
                if (loginCallback != null) {
                    loginCallback.onFailed(code, msg);
                }
            }
        });
    }

    //微信登录
    private void clickWxLogin() {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        // The install check and the request both use YlhApplication.mWxApi. Without a WeChat
        // client the user gets a toast and the dialog stays; otherwise a SendAuth request with the
        // listed scopes and state is sent and the dialog dismisses at once, so the login result is
        // not handled in this class.
        if (!YlhApplication.mWxApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtils.makeToastLong(getContext(), "您还未安装微信客户端");
            return;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
            req.state = "diandi_wx_login";
            YlhApplication.mWxApi.sendReq(req);
            dismiss();
        }
    }
}
