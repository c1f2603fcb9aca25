/*
 * Shows the user's orders as five tabbed pages in a ViewPager, each page backed by its own order
 * fragment. onCreate shows a progress dialog and asks OrderMananger for the orders, with this
 * activity as the HttpCallback, and then builds the title, tabs and pages. It preselects the tab
 * given by the "oderFragmentType" intent extra. When the request returns, both outcomes close the
 * dialog, and a success also sets the adapter again so the pages are rebuilt.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.OrderMananger;
import com.ralsavex.ylh.view.fragments.YlhAllOrderFragment;
import com.ralsavex.ylh.view.fragments.YlhForPaymentOrderFragment;
import com.ralsavex.ylh.view.fragments.YlhOrderForColletFragment;
import com.ralsavex.ylh.view.fragments.YlhOrderForSenddingFragment;
import com.ralsavex.ylh.view.fragments.YlhSignInOrderFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单活动界面
 */
public class YlhOrderActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    private ImageView backIv;
    private ImageView settingIv;

    private TextView titleTv;
    private TabLayout orderTabLayout;
    private ViewPager orderViewPager;

    private ContentPagerAdapter contentAdapter;//viewpager适配器
    /**
     * The tab titles, in order; getCount and getPageTitle read this list, so it must be as long as
     * tabFragments.
     */
    private List<String> tabIndicators = new ArrayList<>();//tab
    private List<Fragment> tabFragments = new ArrayList<>();//fragment

    /**
     * Index of the tab to open, taken from the intent; it must be 0..4, because getTabAt returns
     * nothing for any other index.
     */
    private int selectTab;

    /**
     * Starts as a plain Fragment that was never added, so the first showFragment call always
     * treats its argument as a new fragment.
     */
    private Fragment currentFragment = new Fragment();

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ylh_order_details_layout);

        showDialog();
        selectTab = getIntent().getIntExtra("oderFragmentType",0);
        OrderMananger.getInstance().getOrders(this);  //请求订单数据

        initView();
        initTab();
        initFragments();
        // Selecting runs last because the tabs only exist once initFragments has set the adapter.
        setSelectTab();
    }

    private void setSelectTab(){
        orderTabLayout.getTabAt(selectTab).select();
    }
    //初始化TAB
    private void initTab() {
        orderTabLayout.setTabMode(TabLayout.MODE_FIXED);
        orderTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.ylh_text_black),
                ContextCompat.getColor(this, R.color.ylh_theme));
        orderTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.ylh_theme));

        ViewCompat.setElevation(orderTabLayout,10);
        // The tabs are built from the adapter's page titles once the adapter is set, so
        // tabIndicators only has to be filled before initFragments runs.
        orderTabLayout.setupWithViewPager(orderViewPager);

        tabIndicators.add(getResources().getString(R.string.ylh_all_order));
        tabIndicators.add(getResources().getString(R.string.ylh_for_payment));
        tabIndicators.add(getResources().getString(R.string.ylh_for_collet));
        tabIndicators.add(getResources().getString(R.string.ylh_for_sendding));
        tabIndicators.add(getResources().getString(R.string.ylh_signin));

    }


    //初始化Fragment
    private void initFragments(){
        Fragment fragment1 = YlhAllOrderFragment.newInstance(getResources().getString(R.string.ylh_all_order));
        Fragment fragment2 = YlhForPaymentOrderFragment.newInstance(getString(R.string.ylh_for_payment));
        Fragment fragment3 = YlhOrderForColletFragment.newInstance(getString(R.string.ylh_for_collet));
        Fragment fragment4 = YlhSignInOrderFragment.newInstance(getString(R.string.ylh_signin));
        Fragment fragment5 = YlhOrderForSenddingFragment.newInstance(getString(R.string.ylh_for_sendding));

        // The order in which fragments are added follows tabIndicators, not the variable numbers:
        // the sending fragment (fragment5) is fourth and sign-in (fragment4) is fifth.
        tabFragments.add(fragment1);
        tabFragments.add(fragment2);
        tabFragments.add(fragment3);
        tabFragments.add(fragment5);
        tabFragments.add(fragment4);

        mFragmentManager = getSupportFragmentManager();
        contentAdapter = new ContentPagerAdapter(mFragmentManager);
        orderViewPager.setAdapter(contentAdapter);
    }

    private void initView() {
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);

        titleTv = findViewById(R.id.ylh_title_content);
        orderViewPager = findViewById(R.id.ylh_order_viewpager);
        orderTabLayout = findViewById(R.id.ylh_order_tablayout);

        titleTv.setText(R.string.ylh_order_details);
        backIv.setOnClickListener(this);
        settingIv.setVisibility(View.INVISIBLE);

    }

    /**
     * Hides the fragment that was visible before and shows the given one, adding it to
     * ylh_main_fragment_layout the first time. Passing the fragment that is already current does
     * nothing.
     */
    private void showFragment(Fragment fragment){
        if(currentFragment != fragment){
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            if(!currentFragment.isAdded()){
                transaction.add(R.id.ylh_main_fragment_layout,currentFragment).show(currentFragment).commit();
            }else{
                transaction.show(currentFragment).commit();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出
            case R.id.ylh_title_left_iv:
                finish();
                break;
        }
    }




    /**
     * viewpager内容适配器，生成内容fragment
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }


    @Override
    public void onSuccess(ResponseData responseData) {
        dismissDialog();
        // The pages read the orders when they are made, so they are made again with the answer.
        runOnUiThread(() -> {
            // Setting the adapter again rebuilds the tabs and drops the selected tab, so
            // setSelectTab runs again to restore the tab from the intent. The work is posted with
            // runOnUiThread, which lets it run when the callback is not on the UI thread.
            orderViewPager.setAdapter(contentAdapter);
            setSelectTab();
        });
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // On failure the dialog is closed and the pages remain as they were first built.
        dismissDialog();

    }
}
