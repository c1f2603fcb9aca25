/*
 * Shows the user's profile, credit total and a grid of entry points, and sends each tap either to
 * another activity or to the login dialog. onCreateView finds the views and wires them to onClick.
 * setUi redraws the name, portrait and credits from LoginManager and UserManager on resume, when
 * the fragment is shown again, on a "wechatLoginSuccess" event and after a successful login
 * callback. Most entries first pass through judgementLoginDialog, which opens the login dialog
 * with the shared loginCallback and ends the tap. newInstance hands out one static instance, which
 * onDestroy clears.
 */
package com.ralsavex.ylh.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AgreementActivity;
import com.ralsavex.ylh.activity.EditUserActivity;
import com.ralsavex.ylh.activity.IntegralHistoryActivity;
import com.ralsavex.ylh.activity.InvitationActivity;
import com.ralsavex.ylh.activity.KefuActivity;
import com.ralsavex.ylh.activity.RechargeActivity;
import com.ralsavex.ylh.activity.SettingActivity;
import com.ralsavex.ylh.activity.YlhOrderActivity;
import com.ralsavex.ylh.bean.EventMessage;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.LoginCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.manager.DespoitManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.ShoppingcarManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YlhMineFragment extends Fragment implements View.OnClickListener {
    /**
     * getClass() is read at run time, so a subclass would log under its own name rather than this
     * one.
     */
    private final String TAG = getClass().getName();
    private TextView integralTv;
    /**
     * Shared by every newInstance call; it is set there and cleared in onDestroy only when it
     * still points at the instance being destroyed.
     */
    private static YlhMineFragment frag;
    private ImageView settingIv;
    private boolean isFirstLoading = true;
    /**
     * Starts at 0 and is overwritten by onClick with a Constant order value just before
     * showOrderFragment reads it, so it always holds the last order entry tapped.
     */
    private int selectOrderFragmentType = 0;
    private LinearLayout userLayout;
    private LinearLayout forPaymentLayout;
    private LinearLayout forColletLayout;
    private LinearLayout forsenddingLayout;
    private LinearLayout forSignInLayout;
    private LinearLayout shoppingcarLayout;
    private LinearLayout despoitLayout;
    private LinearLayout topopLayout;
    private LinearLayout kefuLayout;
    private LinearLayout rulesLayout;
    private LinearLayout invitationLayout;

    /**
     * Created lazily by showDialog and reused for every later show and dismiss.
     */
    public Dialog dialog;
    LoginDailogFragment loginDailogFragment;
    /**
     * Matched against the request code in onActivityResult; results carrying any other code are
     * ignored.
     */
    public final static int REQUEST_CODE = 1563;
    private LinearLayout integralHistoryLayout;
    CircleImageView portraitIv;
    private TextView nameTv;
    private TextView editTv;
    /**
     * Passed to LoginManager.showLoginDialog. It shows a progress dialog while a login runs and
     * hides it on both success and failure.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginClick(String platformName) {
            Log.e(TAG, "LoginCallback onLoginClick platformName = " + platformName);
            // Only "aliLogin" and "phoneLogin" bring up the progress dialog; any other platform
            // name is only logged. equals is called on platformName, so a null name would throw
            // here.
            if (platformName.equals("aliLogin") || platformName.equals("phoneLogin")) {
                showDialog();
            }
        }

        @Override
        public void onSuccessed(User user) {
            dismissDialog();
            // The Runnable touches views and shows a toast, so it must run on the UI thread. The
            // Thread object serves only as a Runnable and is never started, and its super.run()
            // has no target to call.
            getActivity().runOnUiThread(new Thread() {
                @Override
                public void run() {
                    super.run();
                    ToastUtils.makeToaseShort(getContext(), "登陆成功");
                    setUi();
                }
            });
        }

        @Override
        public void onFailed(int errorCode, String message) {
            dismissDialog();
            // Posted to the UI thread: this runs on an OkHttp thread, or on the main thread for
            // Alipay, whose looper already runs.
            getActivity().runOnUiThread(() -> ToastUtils.makeToaseShort(getContext(), message));
        }
    };

    /**
     * Returns the same static instance until it is destroyed. Each call replaces its arguments
     * with a new "fragment_params" value.
     */
    public static YlhMineFragment newInstance(String name) {
        if (frag == null) {
            frag = new YlhMineFragment();
        }
        // A new Bundle is built each time, so the stored "fragment_params" value is always the
        // name from the latest call.
        Bundle args = new Bundle();
        args.putString("fragment_params", name);
        frag.setArguments(args);
        Log.e("TEST", "YlhMineFragment name is " + name);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "mine fragment onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ylh_setting_fragment_layout, container, false);
        ((TextView) view.findViewById(R.id.ylh_title_content)).setText(R.string.ylh_mine);
        ((ImageView) view.findViewById(R.id.ylh_title_left_iv)).setVisibility(View.INVISIBLE);
        // The title bar's right icon; its taps reach the R.id.ylh_title_right_iv case in onClick
        // and open SettingActivity.
        settingIv = view.findViewById(R.id.ylh_title_right_iv);
        // initView must run before setClickListner, because the listeners are attached to the
        // fields initView fills. setUi also relies on those fields.
        initView(view);
        setClickListner();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "mine fragment onCreate");
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets onGetMessage receive EventMessage posts even before the
        // view exists.
        EventBus.getDefault().register(this);
    }


    private void initView(View view) {
        portraitIv = (CircleImageView) view.findViewById(R.id.ylh_setting_portrait_iv);
        nameTv = (TextView) view.findViewById(R.id.ylh_setting_username_tv);
        editTv = (TextView) view.findViewById(R.id.ylh_setting_setinfo_tv);
        userLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_user_ll);
        forPaymentLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_forpayment_ll);
        forColletLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_forcollet_ll);
        forsenddingLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_sendding_ll);
        forSignInLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_signin_ll);
        shoppingcarLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_shoppingcar_ll);
        integralTv = (TextView) view.findViewById(R.id.ylh_setting_integral_tv);
        despoitLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_despoit_ll);
        topopLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_topup_ll);
        kefuLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_kefu_ll);
        integralHistoryLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_history_ll);
        rulesLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_rule_ll);
        invitationLayout = (LinearLayout) view.findViewById(R.id.ylh_setting_fragment_invitation_ll);
        // Sets the credit count at once from the cached user, or "0" when logged out. setUi later
        // repeats the same rule along with the name and portrait.
        if (LoginManager.getInstance().isLogined()) {
            integralTv.setText(String.valueOf(UserManager.getInstance().getUser().getCredits()));
        } else {
            integralTv.setText("0");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "mine fragment onAttach");
    }

    /**
     * 根据当前登录情况设置UI
     */
    private void setUi() {
        Log.e(TAG, "mine fragment setUi");
        // Each field is written in both branches, so after a logout the next refresh puts back the
        // default name, hint, portrait and a "0" balance.
        if (LoginManager.getInstance().isLogined()) {
            nameTv.setText(UserManager.getInstance().getUser().getName());
            editTv.setText(R.string.ylh_set_info);
            String protraitUrl = UserManager.getInstance().getUser().getPicture();
            try {
                // The stored picture value is URL-decoded before loading, so a value holding "%2F"
                // reaches Glide with "/" in its place.
                protraitUrl = URLDecoder.decode(protraitUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice; if it were, the undecoded value would be kept.
                e.printStackTrace();
            }
            integralTv.setText(String.valueOf(UserManager.getInstance().getUser().getCredits()));
            Log.e("test", "protraitUrl = " + protraitUrl);
            if (!TextUtils.isEmpty(protraitUrl)) {
                // Loading through the application context ties the Glide request to the
                // application's lifecycle rather than to this fragment.
                Glide.with(getActivity().getApplicationContext()).load(protraitUrl).into(portraitIv);
            } else {
                portraitIv.setImageResource(R.mipmap.ylh_default_usr_ic);
            }
        } else {
            editTv.setText(R.string.ylh_login_default_reward);
            nameTv.setText(R.string.ylh_login_default_name);
            integralTv.setText("0");
            portraitIv.setImageResource(R.mipmap.ylh_default_usr_ic);
        }
    }


    private void setClickListner() {
        // Every listener is this fragment, and onClick tells them apart by view id. The portrait
        // and the user row share one case.
        portraitIv.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        forPaymentLayout.setOnClickListener(this);
        forSignInLayout.setOnClickListener(this);
        forColletLayout.setOnClickListener(this);
        forsenddingLayout.setOnClickListener(this);
        shoppingcarLayout.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        integralTv.setOnClickListener(this);
        despoitLayout.setOnClickListener(this);
        topopLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        integralHistoryLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
    }

    /**
     * 跳转到编辑个人信息页面
     */
    private void showEdit() {
        Intent intent = new Intent(getContext(), EditUserActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TEST", "YlhMineFragment onHiddenChanged onResume ");
        setUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_setting_portrait_iv:
            case R.id.ylh_setting_user_ll:
                // A logged-in user goes to the profile editor; otherwise the login dialog opens
                // with no "please log in" toast, unlike the entries that go through
                // judgementLoginDialog.
                if (LoginManager.getInstance().isLogined()) {
                    showEdit();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.ylh_setting_fragment_forpayment_ll:
                // judgementLoginDialog returns true after it has prompted for login, and the
                // return leaves onClick so no page opens for a logged-out user.
                if (judgementLoginDialog()) return;
                // The order type must be stored before showOrderFragment runs, because that method
                // reads the field rather than taking a parameter.
                selectOrderFragmentType = Constant.ORDERFORPAYMENT;
                showOrderFragment();
                break;
            case R.id.ylh_setting_fragment_forcollet_ll:
                if (judgementLoginDialog()) return;
                selectOrderFragmentType = Constant.ORDERFORCOLLET;
                showOrderFragment();
                break;
            case R.id.ylh_setting_fragment_sendding_ll:
                if (judgementLoginDialog()) return;
                selectOrderFragmentType = Constant.ODERFORSENDDING;
                showOrderFragment();
                break;
            case R.id.ylh_setting_fragment_signin_ll:
                if (judgementLoginDialog()) return;
                selectOrderFragmentType = Constant.ORDERSIGNED;
                showOrderFragment();
                break;
            case R.id.ylh_setting_fragment_shoppingcar_ll:
                if (judgementLoginDialog()) return;
                showShoppincarActivity();
                break;
            // Settings and the rules page are the only entries here that open with no login check.
            case R.id.ylh_title_right_iv:
                showSettingActivity();
                break;
            case R.id.ylh_setting_fragment_despoit_ll:
                if (judgementLoginDialog()) return;
                showDespoit();
                break;
            case R.id.ylh_setting_fragment_topup_ll:
                if (judgementLoginDialog()) return;
                getActivity().startActivity(new Intent(getContext(), RechargeActivity.class));
                break;
            case R.id.ylh_setting_fragment_kefu_ll:
                if (judgementLoginDialog()) return;
                getActivity().startActivity(new Intent(getContext(), KefuActivity.class));
                break;
            case R.id.ylh_setting_fragment_history_ll:
                if (judgementLoginDialog()) return;
                getActivity().startActivity(new Intent(getContext(), IntegralHistoryActivity.class));
                break;
            case R.id.ylh_setting_fragment_rule_ll:
                getActivity().startActivity(new Intent(getContext(), AgreementActivity.class));
                break;
            case R.id.ylh_setting_fragment_invitation_ll:
                if (judgementLoginDialog()) return;
                getActivity().startActivity(new Intent(getContext(), InvitationActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * 开启载入框
     */
    public void showDialog() {

        // The dialog is built once from the context current at the first call; later calls reuse
        // it.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }
        // The isShowing check stops a second onLoginClick from calling show again on a dialog that
        // is already up.
        if (!dialog.isShowing()) {
            dialog.setTitle("正在加载,请稍后");
            dialog.show();
        }
    }

    /**
     * 隐藏载入框
     */
    public void dismissDialog() {
        // The null check covers a login result that arrives before showDialog ever ran, for
        // example from a platform name other than the two that show the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断是否登录
     */
    private boolean judgementLoginDialog() {
        // Returns true when the tap should be stopped, that is, when nobody is logged in; false
        // lets the caller go on.
        if (!LoginManager.getInstance().isLogined()) {
            ToastUtils.makeToaseShort(getContext(), "请先登录");
            showLoginDialog();
            return true;
        }
        return false;
    }

    private void showDespoit() {
        DespoitManager.getInstance().showDespoitActivity(getContext());

    }

    /**
     * 显示购物车页面
     */
    private void showShoppincarActivity() {
        ShoppingcarManager.getInstance().startShoppingCarActivity(getContext());
    }

    /**
     * 显示设置页面
     */
    private void showSettingActivity() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 显示订单页面
     */
    private void showOrderFragment() {
        Intent intent = new Intent(getContext(), YlhOrderActivity.class);
        // The extra key uses the spelling "oderFragmentType"; whatever reads it must use exactly
        // this string, and the value is the order type chosen in onClick.
        intent.putExtra("oderFragmentType", selectOrderFragmentType);
        startActivity(intent);
    }

    /**
     * 显示登录框
     */
    private void showLoginDialog() {

        // Handing over the shared loginCallback is what makes the progress dialog, the toast and
        // the setUi refresh happen after login.
        LoginManager.getInstance().showLoginDialog(getActivity(), loginCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // The new display name is taken from the "userName" extra and shown at once, without
            // waiting for setUi.
            String userName = data.getStringExtra("userName");
            nameTv.setText(userName);
            loginDailogFragment.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("TEST", "YlhMineFragment onHiddenChanged hidden " + hidden);
        // Showing or hiding a fragment through a transaction calls onHiddenChanged but not
        // onResume, so the refresh is repeated here when it becomes visible.
        if (!hidden) {
            setUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The next activity gets a new fragment; this one no longer holds the destroyed activity.
        if (frag == this) {
            frag = null;
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so setUi can touch views directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage eventMessage) {
        Log.e(TAG, "YlhMineFragment onGetMessage eventMessage = " + eventMessage);
        // A message with empty or null text is ignored, and only "wechatLoginSuccess" triggers a
        // refresh; any other text does nothing.
        if (TextUtils.isEmpty(eventMessage.getMessage())) {
            return;
        }
        if (eventMessage.getMessage().equals("wechatLoginSuccess")) {
            setUi();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("TEST", "YlhMineFragment onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.e("TEST", "YlhMineFragment onAttachFragment");
    }
}
