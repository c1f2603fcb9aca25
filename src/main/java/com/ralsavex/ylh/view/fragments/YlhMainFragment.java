/*
 * Builds the home screen: a ConvenientBanner cycling two local drawables above a RecyclerView of
 * goods fetched through GoodsManger. onCreateView wires the views, then starts an asynchronous
 * request. On success, the callback rebuilds the manager's shared goods list from the JSON payload
 * and posts to the UI thread to attach the adapter. On failure, it shows a toast. initBanner fills
 * the image list before showBanner hands it to the banner, and newInstance keeps a single static
 * instance that onDestroy clears.
 */
package com.ralsavex.ylh.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.MainFragmentAdapter;
import com.ralsavex.ylh.bean.BannerBean;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.GoodsManger;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.view.LocalImageHolderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的Fragment。
 * 展示轮播图和商品列表。
 */
public class YlhMainFragment extends Fragment implements View.OnClickListener {
    //VIEW
    private RecyclerView mRecylerView;
    private SwipeRefreshLayout mRefreshSrl;
    private TextView contentTv;
    private ImageView scanIv;

    //BANNER
    private ConvenientBanner mConvenientBanner;
    /**
     * Drawable resource ids for the banner pages, in display order, refilled by initBanner.
     */
    private List<Integer> bannerImagerList = new ArrayList<>();
    private BannerBean bannerBean = new BannerBean();
    /**
     * Set at the start of onCreateView so the request callbacks, which post their UI work through
     * it, can reach the activity.
     */
    private Activity mActivity;
    /**
     * This single shared instance is reused by every call to newInstance until it is destroyed.
     */
    private static YlhMainFragment frag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Passing container with attachToRoot false gives the root layout params while the
        // fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.ylh_main_fragment_layout, container,false);
        MainFragmentAdapter adapter = new MainFragmentAdapter(getContext());
        mConvenientBanner = (ConvenientBanner)view.findViewById(R.id.ylh_main_banner);
        mRefreshSrl = (SwipeRefreshLayout) view.findViewById(R.id.ylh_main_fragment_refresh);
        mRecylerView = (RecyclerView) view.findViewById(R.id.ylh_main_fragment_recycler);
        mRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contentTv = (TextView) view.findViewById(R.id.ylh_mian_title_content);
        scanIv = (ImageView) view.findViewById(R.id.ylh_main_fragemnt_scan_iv);

        contentTv.requestFocus();
        // Both callbacks post their view work through runOnUiThread, which runs it at once if
        // already on the main thread and otherwise queues it there.
        GoodsManger.getInstance().initGoodsDetails(getContext(), new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Gson gson = new Gson();
                // Clearing first makes each successful response replace the shared list rather
                // than append to it.
                GoodsManger.getInstance().getGoodsDetailsList().clear();
                // Parsing into a raw List makes Gson produce a generic map per element, so each
                // element is serialized again and parsed into GoodsDetails in the loop.
                List resultList = gson.fromJson(data.getData().toString(), List.class);

                for(int i = 0 ;i<resultList.size();i++){
                    Log.e("YLH",resultList.get(i).toString());
                    GoodsDetails details = gson.fromJson(gson.toJson(resultList.get(i)),GoodsDetails.class);
                    // Removes the yen sign so only the number is stored, for example ¥12.50
                    // becomes 12.50; a null price makes this line throw.
                    details.setPrice(details.getPrice().replace("¥",""));
                    GoodsManger.getInstance().getGoodsDetailsList().add(details);
                }
                // The Thread is used only as a Runnable; runOnUiThread calls its run method on the
                // UI thread and no new thread is started.
                mActivity.runOnUiThread(new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // The adapter is attached only after the list is filled, so its first
                        // getItemCount already sees every parsed item.
                        mRecylerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFail(int code, String msg) {
                mActivity.runOnUiThread(() -> ToastUtils.makeToaseShort(getContext(),msg));
            }
        });
        // The refresh spinner cycles through these two theme colors.
        mRefreshSrl.setColorSchemeResources(R.color.ylh_theme,R.color.ylh_theme_yellow);
        initBanner();
        showBanner();
        //配置adapter的
        adapter.setOnItemClickListener(new MainFragmentAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int position, String skuNo) {
                // Opens the product screen for the tapped item's sku number; the position argument
                // is not used.
                GoodsManger.getInstance().showCommodityActivity(YlhMainFragment.this.getActivity(),skuNo);
            }
        });
        //配置刷新
        mRefreshSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner as soon as a pull starts, and no request is made here.
                mRefreshSrl.setRefreshing(false);
            }
        });


        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next activity gets a new fragment; this one no longer holds the destroyed activity.
        if (frag == this) {
            frag = null;
        }
    }

    public static YlhMainFragment newInstance(String name){
        // A later call returns the same fragment, while it lives, and replaces its arguments.
        if(frag==null){
            frag = new YlhMainFragment();
        }
        Bundle args = new Bundle();
        args.putString("fragment_params",name);
        // When the reused fragment is already added and its state is saved, AndroidX setArguments
        // throws IllegalStateException.
        frag.setArguments(args);
        Log.e("TEST","YlhBaseFragment name is "+name);
        return frag;
    }


    /**
     * Must run before showBanner, which takes bannerImagerList. Clearing first keeps repeated
     * calls from adding the two pages twice.
     */
    private void initBanner() {
        bannerImagerList.clear();
        bannerImagerList.add(R.drawable.ylh_main_banner01);
        bannerImagerList.add(R.drawable.ylh_main_banner02);
        List<String> bannerUrlList = new ArrayList<>();
        bannerUrlList.add("www.baidu.com");
        bannerUrlList.add("www.vendor.example");
        // Two link strings, one for each of the two banner images, stored in bannerBean.
        bannerBean.setBannerUrlList(bannerUrlList);
    }

    private void showBanner(){
        // The creator supplies each page's layout, and LocalImageHolderView shows each drawable id
        // from bannerImagerList.
        mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder(View v) {
                return new LocalImageHolderView(v);
            }

            @Override
            public int getLayoutId() {
                return R.layout.ylh_banner_item_localimage;
            }
        }, bannerImagerList)//页面指示器
                .setPageIndicator(new int[]{R.drawable.ylh_ic_page_indicator, R.drawable.ylh_ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000);
    }

}
