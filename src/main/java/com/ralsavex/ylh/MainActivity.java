/*
 * Hosts the app's three bottom-navigation tabs and runs the startup checks. onCreate fills
 * mainPageBean with the tab labels, then verifies the stored login token and fetches the sign-in
 * mission data only if that succeeds. It also compares the configured app version with the
 * installed one and, after any needed permission request, shows the update dialog, then opens the
 * home tab. Tab presses map menu ids to tab indexes 0 to 2 and swap fragments by hiding and
 * showing them. A WeChat code arriving through onNewIntent starts a WeChat login whose success is
 * broadcast on EventBus.
 */
package com.ralsavex.ylh;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dylanc.activityresult.launcher.StartActivityLauncher;
import com.ralsavex.ylh.activity.BaseActivity;
import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.bean.EventMessage;
import com.ralsavex.ylh.bean.MainPageBean;
import com.ralsavex.ylh.bean.TabBean;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.callback.LoginCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.CommodityManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.MissionManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.view.dialog.UpdateDialog;
import com.ralsavex.ylh.view.fragments.YlhMainFragment;
import com.ralsavex.ylh.view.fragments.YlhMineFragment;
import com.ralsavex.ylh.view.fragments.YlhMissionFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        ViewPager.OnPageChangeListener {

    private final String TAG = getClass().getName();
    private BottomNavigationView mBottomNavigationView;
    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    /**
     * Starts as a bare Fragment that no tab returns, so the first showFragment call always passes
     * the identity check and builds a transaction.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Tab labels read by index 0, 1 and 2; initTestSum must fill it before any showFragment or tab
     * press reads it.
     */
    private MainPageBean mainPageBean = new MainPageBean();
    private List<TabBean> tabBeanList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;
    /**
     * Built lazily by permissionDialog and reused on later denials.
     */
    AlertDialog alertDialog;
    private String dlUrl;
    private UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are shown below, so none is restored from a saved state, where it
        // would stay visible under them.
        super.onCreate(null);
        // The layout must be set before initView looks up the navigation view.
        setContentView(R.layout.ylh_activity_main);
        StartActivityLauncher startActivityLauncher = new StartActivityLauncher(this);
        updateDialog = new UpdateDialog(this, startActivityLauncher);
        // Order matters: initData sets the fragment manager and initTestSum fills the tabs, and
        // both are read by the showFragment call at the end of onCreate.
        initView();
        initData();
        initTestSum();
        initListener();
        showDialog();
        // A failed or missing token is ignored here; only a verified login goes on to fetch the
        // sign-in mission.
        verifyToken(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                getSignMission();
            }

            @Override
            public void onFail(int resultCode, String msg) {
            }
        });
        checkVersion();
        showFragment(YlhMainFragment.newInstance(mainPageBean.getTabs().get(0).getMsg()));
    }

    private void checkVersion() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        int appVersion = Tool.getVersionCode(getApplicationContext());
        // Assumes app_version is a decimal integer string; this parse runs before the try block
        // below.
        int confiversion = Integer.valueOf(appConfig.getApp_version());
        dlUrl = appConfig.getAppDlUrl();
        Log.e(TAG, "appVersion = " + appVersion + " configVersion = " + confiversion);
        // Prompts only when the configured code is strictly higher, e.g. installed 200209 and
        // configured 200210 prompt, while equal codes do nothing.
        if (confiversion > appVersion) {
            String downloadUrl = appConfig.getAppDlUrl();
            Log.e(TAG, "downloadUrl = " + downloadUrl);
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            try {
                // Below API 23, permissions are granted at install time, so the update dialog is
                // shown straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.INTERNET};
                    List<String> denPermission = new ArrayList<>();
                    for (int i = 0; i < mPermissionList.length; i++) {
                        if (ActivityCompat.checkSelfPermission(this, mPermissionList[i])
                                != PackageManager.PERMISSION_GRANTED) {
                            denPermission.add(mPermissionList[i]);
                        }
                    }
                    if (denPermission.size() <= 0) {
                        //如果已经获取权限则直接显示更新弹窗
                        showUpdateDialog();
                    } else { //动态申请权限
                        // The full list is requested, not only the missing entries, with code 100,
                        // which onRequestPermissionsResult checks for.
                        ActivityCompat.requestPermissions(this, mPermissionList, 100);
                    }
                } else {
                    showUpdateDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(getApplicationContext(), "自动更新异常：" + e.getMessage());
            }
        }
    }

    private void showUpdateDialog() {
        updateDialog.show();
    }

    private void getSignMission() {
        MissionManager missionManager = MissionManager.getInstance(getApplicationContext());
        // Both outcomes only dismiss the dialog that verifyToken and onCreate opened.
        missionManager.getSignDate(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                dismissDialog();
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissDialog();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the launching one.
        setIntent(intent);
        String wxCode = intent.getStringExtra("wx_code");
        // Intents without a WeChat code, or with an empty one, are ignored.
        if (TextUtils.isEmpty(wxCode)) {
            return;
        }
        Log.e(TAG, "MainActivity wxCode " + wxCode);
        showDialog();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.wxLogin(getApplicationContext(), wxCode, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // Subscribers elsewhere receive this message to refresh after a WeChat login.
                EventMessage eventMessage = new EventMessage("wechatLoginSuccess");
                EventBus.getDefault().post(eventMessage);
                Log.e(TAG, "MainActivity wechatLogin onsuccess");
                dismissDialog();
                // Toasts go through runOnUiThread so they run on the main thread whichever thread
                // delivers the callback.
                runOnUiThread(() -> ToastUtils.makeToastLong(getApplicationContext(), "微信登录成功"));
            }

            @Override
            public void onFail(int resultCode, String msg) {
                dismissDialog();
                Log.e(TAG, "wx login error = " + resultCode + " msg = " + msg);
                runOnUiThread(() -> ToastUtils.makeToastLong(getApplicationContext(), "微信登录失败"));
            }
        });

    }

    private void initView() {
        mBottomNavigationView = findViewById(R.id.ylh_main_bnv_menu);
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        // Loads the commodity data once, when the activity is created.
        CommodityManager.getInstance().initCommoditys(getApplicationContext());
    }

    private void initListener() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Builds the tabs in the order home, reward, mine; the pressAction methods depend on that
     * order through indexes 0, 1 and 2.
     */
    private void initTestSum() {
        List<String> tabsStr = new ArrayList<>();
        tabsStr.add(getResources().getString(R.string.ylh_home));
        tabsStr.add(getResources().getString(R.string.ylh_reward));
        tabsStr.add(getResources().getString(R.string.ylh_mine));
        for (int i = 0; i < 3; i++) {
            TabBean tab = new TabBean();
            tab.putMsg(tabsStr.get(i));
            tabBeanList.add(tab);
        }
        mainPageBean.setTabs(tabBeanList);
    }

    /**
     * The three page callbacks only log.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e(TAG, "onPageScrolled position " + position + " positionOffset " + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected position " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e(TAG, "onPageScrollStateChanged state " + state);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Log.e(TAG, "onNavigationItemSelected id " + id);
        // Returning true lets the bottom navigation mark the item as selected; an unknown id
        // returns false and leaves the selection as it was.
        switch (id) {
            case R.id.ylh_action_home:
                pressActionHome();
                return true;
            case R.id.ylh_action_mission:
                pressActionMission();
                return true;
            case R.id.ylh_action_me:
                pressActionMe();
                return true;
        }
        return false;
    }

    public void pressActionHome() {
        showFragment(YlhMainFragment.newInstance(mainPageBean.getTabs().get(0).getMsg()));
    }

    private void pressActionMission() {
        showFragment(YlhMissionFragment.newInstance(mainPageBean.getTabs().get(1).getMsg()));
    }

    private void pressActionMe() {
        showFragment(YlhMineFragment.newInstance(mainPageBean.getTabs().get(2).getMsg()));
    }

    /**
     * Compares by identity. Each tab's newInstance returns that tab's one fragment while it lives,
     * so a press hides the current fragment and shows it, adding it only the first time. The
     * commit is applied asynchronously.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            transaction = mFragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                transaction.add(R.id.ylh_main_fragment_layout, fragment).show(fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }

    /**
     * Reads the token from shared preferences. With no stored token, the user is marked logged out
     * and the callback fails at once with code 102, without a network call.
     */
    private void verifyToken(HttpCallback callback) {
        String oldToken = SharedPreferencesUtils.getString(getApplicationContext(), "userToken");
        showDialog();
        if (TextUtils.isEmpty(oldToken)) {
            LoginManager.getInstance().setLogined(false);
            dismissDialog();
            Log.e(TAG, "未获取到登录信息");
            callback.onFail(102, "未获取到登录信息");
            return;
        }
        LoginManager.getInstance().verifyToken(getApplicationContext(), oldToken, new LoginCallback() {
            @Override
            public void onSuccessed(User user) {
                Log.e(TAG, "onSuccessed user " + user);
                dismissDialog();
                UserManager.getInstance().initUserInfo(user);
                LoginManager.getInstance().setLogined(true);
                callback.onSuccess(new ResponseData());
            }

            @Override
            public void onFailed(int code, String msg) {
                // A rejected token leaves the logged-in flag as it was and passes the server's
                // code and message on.
                dismissDialog();
                Log.e(TAG, "verify failed code = " + code + " msg = " + msg);
                callback.onFail(code, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "MainActivity onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only logs the returned code; the WeChat login itself runs from onNewIntent.
        if (requestCode == Constant.REQUEST_CODE_WX_CODE && data != null) {
            String wxCode = data.getStringExtra("wx_code");
            Log.e(TAG, "MainActivity wxCode " + wxCode);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made in checkVersion. If any entry was denied, the settings
        // prompt is shown; otherwise the update dialog. An empty result array finds no denial and
        // shows the update dialog.
        if (100 == requestCode) {
            boolean hasDeniedPermission = false; //true 表示有权限未被授予

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//没有权限
                    hasDeniedPermission = true;
                }
            }
            if (hasDeniedPermission) {
                permissionDialog();
            } else {
                showUpdateDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so an open update dialog is not left attached to the destroyed activity's
        // window.
        if (null != updateDialog) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }
    }

    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // The package URI makes the settings screen open on this app's own
                            // details page, where permissions can be granted.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();

        }
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses skip super, so the default back handling does not finish the activity; exit
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two presses within two seconds exit. A press at 10,000 ms with exitTime 0 shows the hint
        // and stores 10,000; a press at 11,500 exits (1,500 ms gap); a press at 12,500 would show
        // the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.makeToaseShort(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    //取消dialog
    private void cancelPermissionDialog() {
        // Only the dialog's own buttons call this, so alertDialog has already been built.
        alertDialog.cancel();
    }
}
