/*
 * Shows one product's detail page for the id passed under "commditySid". The page includes the
 * description, the discounted or regular price, sales, a star level, a discount countdown, an
 * image banner and a two-column grid of recommended products. onCreate builds the views, fills
 * them from GoodsManger's cached details, then requests the banner URLs. Network callbacks dismiss
 * the progress dialog and post their UI work to the main thread. The quantity in countTv feeds
 * checkout, and checkout, the cart screen and add-to-cart all require a login. A tap on a banner
 * image opens AlbumActivity, and the countdown timer is cancelled in onDestroy.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.RecommendAdapter;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.GoodsManger;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.PaymentManager;
import com.ralsavex.ylh.manager.ShoppingcarManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.view.viewgroup.NetWorkImageHolderView;

import java.text.ParseException;
import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * 商品详情
 */
public class CommodityActivity extends BaseActivity implements View.OnClickListener, OnViewTapListener, OnItemClickListener {
    private final static int ONECE_TIME = 1000;//倒计时间隔 1秒

    private Button minusBtn, addBtn;
    private ImageView backIv, settingIv, kefuIv, shoucIv, shoppingcarIv;
    private ConvenientBanner convenientBanner;
    private SwipeRefreshLayout mRefreshSrl;
    private RecyclerView mRecylerView;
    private TextView titleTv, priceTv, oldPriceTv, salseTv, descTv;
    private TextView countDownTv, countTv, preferentialTv;
    private RelativeLayout preferentialRl;
    private Button addShoppingcarBtn, paymentBtn;
    /**
     * The adapter is created with this activity as soon as the instance is built. initView
     * attaches it to the recycler view.
     */
    private RecommendAdapter adapter = new RecommendAdapter(this);
    private String sId;
    /**
     * Starts at 1 to match the "1" that initView puts in countTv. onClick reloads it from that
     * text before every change.
     */
    private Integer count = 1;//个数
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private GoodsDetails goodsDetails;

    private CountDownTimer countDownTimer;
    /**
     * Taken once, when the activity object is created. The discount countdown is measured from
     * this moment, not from when the data loads.
     */
    private long nowTime = System.currentTimeMillis();
    private long preferntialTime, totalTime;
    private double currentPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_commodity_activity_layout);
        sId = getIntent().getStringExtra("commditySid");
        Fresco.initialize(this.getApplicationContext());
        initView();
        initDate();
        showBanner();

        // Two columns in a vertical staggered grid, so recommended items of different heights pack
        // into alternating columns.
        mRecylerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));

    }

    //初始化view
    private void initView() {
        backIv = findViewById(R.id.ylh_title_left_iv);
        titleTv = findViewById(R.id.ylh_title_content);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        settingIv.setVisibility(View.INVISIBLE);
        convenientBanner = findViewById(R.id.ylh_commodity_banner);
        descTv = findViewById(R.id.ylh_commodity_item_desc_tv);
        priceTv = findViewById(R.id.ylh_commodity_price_tv);
        oldPriceTv = findViewById(R.id.ylh_commodity_old_price_tv);
        salseTv = findViewById(R.id.ylh_sales_volume_tv);
        countTv = findViewById(R.id.ylh_commodity_sales_value);

        mRefreshSrl = findViewById(R.id.ylh_commodity_refresh);
        mRecylerView = findViewById(R.id.ylh_commodity_recycler);

        minusBtn = findViewById(R.id.ylh_commodity_minus_btn);
        addBtn = findViewById(R.id.ylh_commodity_add_btn);

        countDownTv = findViewById(R.id.ylh_commodity_countdowm_time_tv);
        preferentialRl = findViewById(R.id.ylh_commodity_countdowm_time_rl);
        preferentialTv = findViewById(R.id.ylh_commodity_countdowm_preferential);

        kefuIv = findViewById(R.id.ylh_commodity_bottom_iv_kefu);
        shoucIv = findViewById(R.id.ylh_commodity_bottom_iv_shouc);
        shoppingcarIv = findViewById(R.id.ylh_commodity_bottom_iv_shopingcar);

        addShoppingcarBtn = findViewById(R.id.ylh_commodity_bottom_add_shopingcar_btn);
        paymentBtn = findViewById(R.id.ylh_commodity_bottom_add_go_shop_btn);

        // Adds the strike-through bit to the existing paint flags with a bitwise OR, keeping the
        // other flags, so the old price is shown crossed out.
        oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | TextPaint.STRIKE_THRU_TEXT_FLAG);//横线
        mRecylerView.setAdapter(adapter);
        titleTv.setText(R.string.ylh_commodity_details);
        mRefreshSrl.setColorSchemeResources(R.color.ylh_theme, R.color.ylh_theme_yellow);
        countTv.setText("1");//添加个数

        backIv.setOnClickListener(this);
        minusBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        shoucIv.setOnClickListener(this);

        // Pull-to-refresh reloads nothing. It only stops the spinner straight away.
        mRefreshSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshSrl.setRefreshing(false);
            }
        });
        adapter.setOnItemListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int pos, String sId) {
                // Opening a recommended product starts a new detail page and finishes this one, so
                // browsing recommendations does not stack up detail screens.
                GoodsManger.getInstance().showCommodityActivity(CommodityActivity.this, sId);
                finish();
            }
        });
    }

    private void showBanner() {
        //获取轮播图Url
        showDialog();
        // The URLs are not read from the callback data. After success they are read from
        // GoodsManger's banner list, which the request is expected to have filled.
        GoodsManger.getInstance().getBannerUrlById(getApplicationContext(), sId, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                dismissDialog();
                Log.e("YLH", "showBanner bannerUrls = " + String.valueOf(bannerUrls));
                // runOnUiThread takes this Thread as a plain Runnable and calls run() on the main
                // thread. No new thread is started, and super.run() does nothing because there is
                // no target.
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        bannerUrls = GoodsManger.getInstance().getBannerUrlList();
                        setBanners();
                    }
                });
            }

            @Override
            public void onFail(int code, String mssage) {
                dismissDialog();
                // The callback may arrive on another thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(), mssage));
            }
        });
    }

    //开始客服
    public void showKefu(View view) {
        Log.e(TAG, "start kefu");
        // Opens the customer-service screen. It is public with a View parameter, the signature of
        // a layout-declared click handler.
        startActivity(new Intent(this, KefuActivity.class));
    }

    private void setBanners() {
        // Each holder receives this activity, which implements OnViewTapListener, so photo taps
        // reach onViewTap. The banner then turns pages automatically every 3000 ms and reports
        // item clicks to onItemClick.
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public NetWorkImageHolderView createHolder(View itemView) {
                        return new NetWorkImageHolderView(itemView, CommodityActivity.this);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.ylh_item_photoview;
                    }
                }, bannerUrls)
                .setPageIndicator(new int[]{R.drawable.ylh_ic_page_indicator, R.drawable.ylh_ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)
                .setOnItemClickListener(this);
    }


    /**
     * 加载数据
     */
    private void initDate() {
        // This reads the details synchronously, so GoodsManger must already hold this product's
        // details for sId before the page opens.
        goodsDetails = GoodsManger.getInstance().getGoodsGetails(sId);

        descTv.setText(goodsDetails.getDescription());

        // During a discount, the current price and the struck-through original price are both
        // shown. Otherwise the old price alone becomes the main price, with "¥" removed; for
        // example, "¥99.00" becomes "99.00".
        if (GoodsManger.getInstance().isDiscountsTime(goodsDetails)) {
            priceTv.setText(goodsDetails.getPrice());
            oldPriceTv.setText(getApplicationContext().getText(R.string.ylh_original_price) + goodsDetails.getOldPrice());
        } else {
            oldPriceTv.setVisibility(View.INVISIBLE);
            String oldPrice = goodsDetails.getOldPrice();
            Log.e("YLH", "oldPrice1 = " + oldPrice);
            oldPrice = oldPrice.replace("¥", "");
            Log.e("YLH", "oldPrice2 = " + oldPrice);
            priceTv.setText(oldPrice);
        }
        salseTv.setText(String.valueOf(goodsDetails.getSalesVolume()));
        try {
            // The discount end date is turned into a timestamp and compared with nowTime in
            // milliseconds. The timer runs only for a positive remainder. An end time already
            // past, or a ParseException, leaves no countdown running.
            preferntialTime = Long.parseLong(Tool.dateToStamp(goodsDetails.getDiscountsTime()));
            totalTime = preferntialTime - nowTime;

            if (totalTime > 0) {
                startCountDownTimers();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        showDialog();
        // Recommendations are requested by the product's type, with sId also passed. On success
        // the adapter redraws the grid on the main thread.
        GoodsManger.getInstance().getRecommendGoods(getApplicationContext(), String.valueOf(goodsDetails.getType()), sId, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                dismissDialog();
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int code, String mssage) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(), mssage));
            }
        });

        // The star level comes from the cached details, so it is set at once and does not wait for
        // either network request.
        showRecommendLevel();
    }

    private void startCountDownTimers() {
        // totalTime is the full duration and ONECE_TIME is the tick interval, so the text updates
        // about once per second until the discount ends.
        countDownTimer = new CountDownTimer(totalTime, ONECE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, e.g. 90500 ms left → 90 seconds.
                countDownTv.setText(Tool.formatSeconds(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Log.e("TEST", "countDownTimer onFinish");
                // When the countdown ends, the page switches to the regular-price state: the timer
                // text is hidden, a finished message is shown, and the old price without "¥"
                // replaces the discounted price.
                countDownTv.setVisibility(View.GONE);
                preferentialTv.setText(getText(R.string.ylh_preferential_time_finish));
                priceTv.setText(goodsDetails.getOldPrice().replace("¥",""));
                oldPriceTv.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * 展示推荐星级
     */
    private void showRecommendLevel() {
        int recommendLevel = goodsDetails.getRecommendLevel();
        LinearLayout linearLayout = findViewById(R.id.ylh_commodity_recommend_level_ll);

        // Every star at an index at or past the level is hidden. With level 3 and five children,
        // indices 3 and 4 become INVISIBLE, which keeps their space. A level of 0 hides them all,
        // and a level at or above the child count hides none.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (i >= recommendLevel) {
                linearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e("TEST", "onClick id = " + id);
        if (id == R.id.ylh_commodity_add_btn) {//数量加1
            // The count is re-read from the displayed text each time, so countTv is the source of
            // truth. For example, "3" becomes 4 after a press of the add button.
            count = Integer.parseInt(String.valueOf(countTv.getText()));
            count++;
            countTv.setText(String.valueOf(count));
        } else if (id == R.id.ylh_commodity_minus_btn) {//数量减1
            count = Integer.parseInt(String.valueOf(countTv.getText()));
            // Decrement stops at 1, so pressing minus on "1" leaves "1" and the quantity never
            // reaches 0.
            if (count > 1) {
                count--;
            }
            countTv.setText(String.valueOf(count));
        } else if (id == R.id.ylh_title_left_iv) {
            finish();
        }
    }

    public void showPaymentActivity(View view) {
        if(!LoginManager.getInstance().isLogined()){
            ToastUtils.makeToaseShort(getApplicationContext(),"请先登录");
            return;
        }

        // The total is the shown unit price times the quantity; for example, "12.5" with a count
        // of 3 gives 37.5. The price text must be a plain decimal number, or Double.parseDouble
        // throws.
        currentPrice = Double.parseDouble(String.valueOf(priceTv.getText())) * (count);
        ArrayList<String> goodsIds = new ArrayList<>();
        goodsIds.add(sId);
        PaymentManager paymentManager = PaymentManager.getInstance();
        // The quantity is stored on the PaymentManager singleton before the payment screen opens.
        // The source tag "paymentFromCommodity" goes with the formatted total and the single
        // product id.
        paymentManager.setItemCount(count);
        paymentManager.showPaymentActivity(this, goodsIds, String.valueOf(Tool.formatDouble(currentPrice)), "paymentFromCommodity");
    }

    public void showShoppingcarActivity(View view) {
        if(!LoginManager.getInstance().isLogined()){
            ToastUtils.makeToaseShort(getApplicationContext(),"请先登录");
            return;
        }
        // Only reachable with a login. Otherwise the user gets a toast and stays on this page.
        ShoppingcarManager.getInstance().startShoppingCarActivity(this);
    }

    //添加至购物车
    public void addShoppingcar(View view) {
        if(!LoginManager.getInstance().isLogined()){
            ToastUtils.makeToaseShort(getApplicationContext(),"请先登录");
            return;
        }
        // Sends the current quantity. No dialog is shown, and the result toasts are shown on the UI
        // thread.
        ShoppingcarManager.getInstance().addShoppingcar(goodsDetails, count, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),"添加成功"));
            }

            @Override
            public void onFail(int code, String mssage) {
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),mssage));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no countdown was started. Cancelling it stops further ticks from
        // updating the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        Log.e("TEST", "onViewTap v = " + convenientBanner.getCurrentItem());
        // Passes the banner URLs under "commodityPos" and the current page under "imagePos". These
        // are the exact keys AlbumActivity reads to open at the tapped image.
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putStringArrayListExtra("commodityPos", bannerUrls);
        intent.putExtra("imagePos", convenientBanner.getCurrentItem());
        startActivity(intent);

    }

    @Override
    public void onItemClick(int position) {
        // Banner item clicks are only logged. Opening the album is handled by onViewTap instead.
        Log.e("TEST", "onItemClick = " + position);
    }
}
