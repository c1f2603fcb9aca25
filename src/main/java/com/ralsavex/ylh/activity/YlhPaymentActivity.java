/*
 * Runs the checkout screen. It reads the purchase source, the selected item ids and the goods
 * amount from the launching Intent, and sets up PaymentManager from them. It then shows items,
 * delivery fee, credit option and pay type through a RecyclerView footer wrapper, whose callbacks
 * write back into this activity's fields. setDefaultPriceTv recomputes the shown total whenever
 * credits or delivery change, and fills realPrice and useCredits, which are sent with the order.
 * The delivery address loads asynchronously and can be replaced by a pick returned from the
 * address screen. Pressing pay checks login, amount and address, then creates a WeChat or Alipay
 * order through PaymentManager and hands the server's data to that payment SDK.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.PaymentAdapter;
import com.ralsavex.ylh.adapter.PaymentBottomWrapper;
import com.ralsavex.ylh.bean.Address;
import com.ralsavex.ylh.bean.AlipayOrderString;
import com.ralsavex.ylh.bean.AlipayResult;
import com.ralsavex.ylh.bean.PayInfo;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.bean.WechatPay;
import com.ralsavex.ylh.callback.DialogCallback;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AddressManager;
import com.ralsavex.ylh.manager.DistributionManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.OrderMananger;
import com.ralsavex.ylh.manager.PaymentManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.receiver.WeChatBroadcastReceiver;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;
import com.ralsavex.ylh.view.dialog.YlhAlterDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * 支付Activity
 */
public class YlhPaymentActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Button payBtn;
    private TextView addressNameTv;
    private TextView addressPhoneTv;
    private TextView addressCityTv;
    private TextView addressStreetTv;
    /**
     * Goods amount in yuan as a decimal string taken from the Intent; setDefaultPriceTv parses it,
     * so it must be numeric whenever that runs.
     */
    private String payPrice;
    private LinearLayout paymentAddressLL;
    /**
     * Pay channel code, starting from the user's stored choice and replaced when the footer
     * reports a pick; the pay button acts only on "wx" and "ali".
     */
    private String payType;
    private TextView titleTv;
    private ImageView backIv;
    private ImageView settingIv;
    /**
     * Address the order ships to; null until one is loaded or picked, and the pay button refuses
     * to proceed while it is null.
     */
    private Address address;
    private WeChatBroadcastReceiver weChatBroadcastReceiver;
    private PayInfo payInfo;
    /**
     * Delivery fee in yuan, first read from the footer wrapper and later updated by its callback;
     * setDefaultPriceTv adds it to the total.
     */
    private double distributionPrice;
    private TextView noAddressTv;
    private LinearLayout addressLayout;
    /**
     * Whether credits reduce the price; starts from PaymentManager's default and is written back
     * to preferences each time pay is pressed.
     */
    private boolean isUseIntegral;
    private TextView defaultTv;
    private TextView defaultPriceTv;
    /**
     * Amount left to pay as a string, written only by setDefaultPriceTv and sent as the actual
     * amount when an order is created.
     */
    private String realPrice;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Credits deducted, also written only by setDefaultPriceTv; "0" when credits are off.
     */
    private String useCredits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_payment_layout);

        // Order matters: initData sets payPrice and prepares the PaymentManager items that
        // initView's adapter and count label read, and setDefaultPriceTv needs the views and
        // delivery fee that initView sets.
        initData();     // 初始化数据
        initView();     //初始化View
        loadAddressInfo();   //填充收货人信息
        setOnClickListener();
        DistributionManager.getInstance().initDistrbution(YlhPaymentActivity.this);

        setDefaultPriceTv();

        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws.
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();            //注册微信的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat.pay.Broadcast");
        registerReceiver(weChatBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(weChatBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TEST", "YlhPaymentActivity onActivityResult resultCode  = " + resultCode);
        // Branches on resultCode, not requestCode, so any screen returning RESULT_CODE_ADDRESS
        // counts as an address pick.
        switch (resultCode) {
            case Constant.RESULT_CODE_ADDRESS:
                Bundle bundle = data.getExtras();
                // The extra is an index into AddressManager's list, so it is only valid while that
                // list keeps the order the picker showed; getInt gives 0 when the key is absent.
                int addressPosition = bundle.getInt("selectAddress");   //得到用户选择的地址位置

                List<Address> addresses = AddressManager.getInstance().getAddresses();  //得到所有的地址

                // A later setAddressInfo() call, for example when a slow address load finishes,
                // replaces this pick if the preferred address is in the list.
                address = addresses.get(addressPosition);
                setAddressInfo(address);   //填充收货人信息

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        Intent intent = getIntent();

        String paymentFrom = intent.getStringExtra("paymentFrom");
        ArrayList<String> selectId = intent.getStringArrayListExtra("scselectId");
        payPrice = intent.getStringExtra("shopingcarAmount");

        PaymentManager paymentManager = PaymentManager.getInstance();

        // paymentFrom must be present, because equals is called on it; a value matching none of
        // the three sources sets nothing up here.
        if (paymentFrom.equals("paymentFromShoppingcar")) {    //从购物车发起的支付
            paymentManager.initPaymentFromShoppingcars(selectId);
        } else if (paymentFrom.equals("paymentFromCommodity")) {  //由商品点击购买直接发起的支付
            // Passes back the count the manager already holds, so the quantity set before this
            // screen carries into the direct purchase.
            int itemCount = paymentManager.getItemCount();
            paymentManager.initPaymentFromSid(selectId, itemCount);
        } else if (paymentFrom.equals("paymentFromOrder")) {  //从order发起的支付
            paymentManager.initPaymentFromDialog(payInfo);
        }

        isUseIntegral = PaymentManager.getInstance().getDefaultUseIntegralStat(getApplicationContext()); //是否使用积分默认的状态的值
        payType = UserManager.getInstance().getUser().getPayType();
    }

    private void initView() {
        paymentAddressLL = (LinearLayout) findViewById(R.id.ylh_payment_address_ll);
        addressNameTv = (TextView) findViewById(R.id.ylh_payment_address_name_tv);
        addressPhoneTv = (TextView) findViewById(R.id.ylh_payment_address_phone_tv);
        addressCityTv = (TextView) findViewById(R.id.ylh_payment_address_address_city_tv);
        addressStreetTv = (TextView) findViewById(R.id.ylh_payment_address_address_street_tv);
        recyclerView = (RecyclerView) findViewById(R.id.ylh_payment_recycler);
        payBtn = (Button) findViewById(R.id.ylh_payment_bottom_payment_btn);

        titleTv = (TextView) findViewById(R.id.ylh_title_content);
        backIv = (ImageView) findViewById(R.id.ylh_title_left_iv);
        settingIv = (ImageView) findViewById(R.id.ylh_title_right_iv);

        noAddressTv = (TextView) findViewById(R.id.ylh_payment_no_address_tv);
        addressLayout = (LinearLayout) findViewById(R.id.ylh_payment_address_layout);

        defaultTv = (TextView) findViewById(R.id.ylh_payment_default_tv);
        defaultPriceTv = (TextView) findViewById(R.id.ylh_payment_default_price_tv);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ylh_payment_refresh);

        titleTv.setText(getText(R.string.ylh_order_into));
        settingIv.setVisibility(View.GONE);
        // The count comes from the PaymentManager state that initData prepared just before.
        defaultTv.setText(String.format(Locale.getDefault(), "共%d件,合计", PaymentManager.getInstance().getItemCount()));

        PaymentAdapter paymentAdapter = new PaymentAdapter(YlhPaymentActivity.this);
        PaymentBottomWrapper paymentBottomWrapper = new PaymentBottomWrapper(YlhPaymentActivity.this, paymentAdapter, payPrice);
        LayoutInflater layoutInflater = LayoutInflater.from(YlhPaymentActivity.this);
        // The throwaway LinearLayout only lets the footer's layout params resolve; attachToRoot is
        // false, so the view is not added to it.
        paymentBottomWrapper.addFooterView(layoutInflater.inflate(R.layout.ylh_payment_bottom_layout, new LinearLayout(YlhPaymentActivity.this), false));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(paymentBottomWrapper);

        // Credit and delivery changes recompute the total, while a pay-type change only stores the
        // code, since the amount does not depend on it; the paymentType argument is never used.
        paymentBottomWrapper.setOnItemListener(new PaymentBottomWrapper.OnItemClickListener() {
            @Override
            public void setOnPaytypeChecked(String payType, int paymentType) {
                YlhPaymentActivity.this.payType = payType;
            }

            @Override
            public void setOnUserIntegralSelect(boolean isUse, int paymentType) {
                YlhPaymentActivity.this.isUseIntegral = isUse;
                setDefaultPriceTv();
            }

            @Override
            public void setOnDistribution(double roundDistriPrice, int paymentType) {
                YlhPaymentActivity.this.distributionPrice = roundDistriPrice;
                setDefaultPriceTv();
            }
        });

        // Read once after the listener is attached; later fee changes arrive through
        // setOnDistribution.
        distributionPrice = paymentBottomWrapper.getDistriPrice();  //初始化配送费

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads nothing; the spinner is just turned off at once.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setOnClickListener() {
        paymentAddressLL.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    /**
     * Works in hundredths of a yuan so that credits can be subtracted directly, then converts back
     * and adds delivery. It must run after initView and again whenever credits or delivery change,
     * because realPrice and useCredits are only set here.
     */
    public void setDefaultPriceTv() {
        if (isUseIntegral) {
            // One credit is compared with one hundredth of a yuan, so 300 credits are worth 3.00.
            int credits = UserManager.getInstance().getUser().getCredits(); //进行优惠额度
            // Example: payPrice "12.50" and 300 credits give price 1250 and actualPrice 950; with
            // a 5.0 delivery fee, realPrice is Tool.formatDouble(14.5).
            double price = Double.parseDouble(payPrice) * 100;
            double actualPrice = price - credits;
            // Yuan to pay with the delivery fee, as shown; none when the credits cover the goods.
            realPrice = String.valueOf(Tool.formatDouble(actualPrice / 100 + distributionPrice));
            // Credits exactly covering the goods give actualPrice 0 and take this branch, so only
            // the delivery fee is left to pay.
            if (actualPrice >= 0) {
                useCredits = String.valueOf(credits);
                defaultPriceTv.setText(getString(R.string.ylh_rmb) + realPrice);
            } else {
                // Credits exceed the goods: only the goods' worth is used, written as a double
                // string such as "1250.0", and the amount due becomes "0.00" with no delivery fee
                // added.
                useCredits = String.valueOf(price);
                realPrice = "0.00";
                defaultPriceTv.setText(getString(R.string.ylh_rmb) + realPrice);
            }
        } else {
            // Without credits the sum skips Tool.formatDouble, so 12.5 plus 5.0 shows as "17.5".
            double allPriceDouble = Double.parseDouble(payPrice) + distributionPrice;
            String allPrice = String.valueOf(allPriceDouble);   //如果不使用优惠则没优惠
            defaultPriceTv.setText(getString(R.string.ylh_rmb) + allPrice);
            realPrice = allPrice;
            useCredits = "0";
        }
    }

    /**
     * Loads the user's addresses the way AddressActivity does, then shows the preferred one.
     */
    private void loadAddressInfo() {
        // Needs a current user; its token and uid are sent with the request.
        User user = UserManager.getInstance().getUser();
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("token", user.getToken());
        treeMap.put("uid", user.getUid());
        // TreeMap keeps the parameters in key order; time is in Unix seconds.
        treeMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        AddressManager.getInstance().initAddress(treeMap, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Success and failure both redraw on the UI thread from whatever list
                // AddressManager returns at that point, so a failed load shows any addresses it
                // already holds, or the empty notice.
                runOnUiThread(() -> setAddressInfo());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                runOnUiThread(() -> setAddressInfo());
            }
        });
    }

    /**
     * 设置地址信息
     */
    private void setAddressInfo() {
        List<Address> addresses = AddressManager.getInstance().getAddresses();  //得到所有的地址
        // With no addresses the address field is left unchanged, so pay stays blocked unless an
        // address was set earlier.
        if (addresses.isEmpty()) {
            noAddressTv.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {

            int preferredAddress = UserManager.getInstance().getUser().getPreferredAddress();
            // There is no break, so if several addresses share the preferred id the last one wins;
            // an address already held is replaced only when a match exists.
            for (Address address : addresses) {
                if (address.getId() == preferredAddress) {   //得到首选地址
                    this.address = address;
                }
            }

            // A previously picked address is also kept when the preferred one is missing, instead
            // of falling back to the first.
            if (null == this.address) {    //首选的地址没有了的话就用第一个
                this.address = addresses.get(0);
            }

            setAddressInfo(this.address);

        }
    }

    private void setAddressInfo(Address address) {
        noAddressTv.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        addressNameTv.setText(address.getConsignee());
        addressPhoneTv.setText(address.getConsignee_phone());
        addressCityTv.setText(address.getCity());
        addressStreetTv.setText(address.getStreet());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_payment_address_ll:     //点击切换收获地址
                // 10111 is the request code; the result comes back through onActivityResult, which
                // looks only at resultCode.
                AddressManager.getInstance().showAddressActivity(this, 10111);
                break;
            case R.id.ylh_title_left_iv:    //点击返回按钮
                finish();
                break;
            case R.id.ylh_payment_bottom_payment_btn:   //点击支付
                Log.e("TEST", "pay type is " + payType);
                Log.e("TEST", "pay isUseIntegral " + isUseIntegral);

                // Checks run as login, amount, address; the first failure shows a toast and stops
                // with nothing sent.
                if (!LoginManager.getInstance().isLogined()) {
                    ToastUtils.makeToaseShort(getApplicationContext(), "请先登录");
                    return;
                }

                if (TextUtils.isEmpty(payPrice)) {
                    ToastUtils.makeToastLong(getApplicationContext(), "请选择支付方式");
                    return;
                }

                if (address == null) {
                    ToastUtils.makeToastLong(getApplicationContext(), "请选择收获地址");
                    return;
                }
                Log.e("YLH", "pay address " + address);
                // The goods JSON from OrderMananger is sent as a string on both channels.
                JSONArray goodsArray = OrderMananger.getInstance().getOrderArray();
                Log.e("YLH", "pay goodsArray " + goodsArray);


                // payType must be non-null here; a code other than "wx" or "ali" sends no order
                // but still saves the credit choice below.
                if (payType.equals("wx")) {
                    showDialog();
                    // realPrice and useCredits come from the last setDefaultPriceTv run, while
                    // payPrice is the goods amount before credits and delivery.
                    PaymentManager.getInstance().createWXOrder(String.valueOf(address.getId()), payType, goodsArray.toString(), realPrice,  payPrice, useCredits, isUseIntegral, new HttpCallback() {
                        @Override
                        public void onSuccess(ResponseData responseData) {
                            dismissDialog();
                            Gson gson = new Gson();
                            WechatPay wechatPay = gson.fromJson(responseData.getData().toString(), WechatPay.class);    //把Data转换成WechatPay对象
                            Log.e("YLH", "WCHAT PAY  wechatPay =  " + wechatPay);

                            // Only 1 launches WeChat; any other value is reported as paid straight
                            // away.
                            if (wechatPay.getNeedWeChatPay() == 1) {   //判断是否需要微信支付
                                Log.e("YLH", "WCHAT PAY  START ");
                                // The prepay id, nonce, timestamp and sign go to getWXIshar, and a
                                // false return is taken to mean WeChat is not installed.
                                boolean isHar = PaymentManager.getInstance().getWXIshar(getApplicationContext(), wechatPay.getPrepayId(), wechatPay.getNoncestr(), wechatPay.getTimestamp(), wechatPay.getSign());   //把获取到信息传给微信
                                if (!isHar) {    //没有安装微信
                                    runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(), "请先安装微信"));
                                }
                            } else {
                                Log.e("YLH", "WCHAT PAY  NO NEED START ");
                                runOnUiThread(() -> ToastUtils.show(getApplicationContext(), "支付成功"));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            dismissDialog();
                            runOnUiThread(() -> ToastUtils.show(getApplicationContext(), msg));
                        }
                    });

                } else if (payType.equals("ali")) {
                    startAlipay(String.valueOf(address.getId()), goodsArray.toString(), realPrice, payPrice, useCredits, isUseIntegral);
                }

                // Stored under "isUseIntegral" as soon as a payment is attempted, whatever its
                // outcome.
                SharedPreferencesUtils.saveBoolean(getApplicationContext(), "isUseIntegral", isUseIntegral);

                break;
        }
    }

    /**
     * 支付宝支付
     */
    private void startAlipay(String addressId, String goods, String actualPayAMoney, String payAmount, String creditsAmount, boolean isUseCredits) {
        // The progress dialog opened here is dismissed first in both callbacks.
        showDialog();   //打开进度条
        PaymentManager.getInstance().createAliOrder(addressId, goods, actualPayAMoney, payAmount, creditsAmount, isUseCredits, new HttpCallback() {
            @Override
            public void onSuccess(final ResponseData responseData) {

                dismissDialog();

                Gson gson = new Gson();
                // The order string from the server is passed to the SDK unchanged.
                AlipayOrderString alipayOrderString = gson.fromJson(responseData.getData().toString(), AlipayOrderString.class);  //把返回的json解析成AlipayOrderString对象
                final String orderInfo = alipayOrderString.getOrderString();
                Log.e(TAG, "startAlipay orderInfo = " + orderInfo);

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, which is why it runs on the new
                        // thread started below; true asks the SDK to show its loading UI.
                        PayTask alipay = new PayTask(YlhPaymentActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i(TAG, "startAlipay result = " + result.toString());

                        AlipayResult alipayResult = new AlipayResult(result);

                        alipayResult.getResult();
                        String resultStatus = alipayResult.getResultStatus();
                        // resultStatus 为9000代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            runOnUiThread(() -> ToastUtils.show(getApplicationContext(), "支付成功"));
                        } else {
                            // 其他状态视为支付失败
                            runOnUiThread(() -> ToastUtils.show(getApplicationContext(), "支付失败 " + alipayResult));
                        }
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFail(int errorCode, final String msg) {
                dismissDialog();
                // The Thread serves only as a Runnable: runOnUiThread calls its run on the main
                // thread, and no new thread is started.
                YlhPaymentActivity.this.runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ToastUtils.makeToaseShort(getApplicationContext(), msg);
                    }
                });
            }
        });
    }

    private void showPaymentDialog(final PayInfo payInfo) {
        YlhAlterDialog ylhAlterDialog = new YlhAlterDialog(YlhPaymentActivity.this, "存在未支付订单", "存在未支付订单，请先处理", "去支付", "放弃", new DialogCallback() {

            @Override
            public void onConfirm() {
                PaymentManager.getInstance().showPaymentActivity(YlhPaymentActivity.this, payInfo);    //转发到支付界面
            }

            @Override
            public void onCancel() {

            }
        });
        ylhAlterDialog.show(getSupportFragmentManager(), "");
    }
}
