/*
 * Shows the shopping cart. After ShoppingcarManager loads the cart, the result goes to the UI
 * thread through a Handler, which either attaches the ShoppingcarAdapter or shows the empty-cart
 * layout. Row check and count callbacks keep selectIds and sumPriceMap keyed by row position as a
 * string. Each change recomputes the total text that is shown on screen and later handed to
 * checkout. Deleting sends one server request per selected row, then removes rows locally from the
 * highest position down and resets the selection and total. A row position is the only key linking
 * a selection to an entry in the manager's shared cart list.
 */
package com.ralsavex.ylh.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.ShoppingcarAdapter;
import com.ralsavex.ylh.bean.Shoppingcart;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.PaymentManager;
import com.ralsavex.ylh.manager.ShoppingcarManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YlhShoppingcarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes the load callback sends to handler: OK_FLAG when the cart has rows,
     * IS_EMPTY_FLAG when it has none.
     */
    private static final int OK_FLAG = 10010;
    private static final int IS_EMPTY_FLAG = 10009;
    private RecyclerView recyclerView;
    private ShoppingcarManager manager = ShoppingcarManager.getInstance();
    private List<Shoppingcart> shoppingcarts = new ArrayList<>();
    private ShoppingcarAdapter adapter = new ShoppingcarAdapter(YlhShoppingcarActivity.this);
    private TextView titleTv;
    private ImageView backIv;
    private ImageView setttingIv;
    private TextView itemCountTv;
    private TextView priceTv;
    private TextView discountsTv;
    private LinearLayout discountsll;
    private LinearLayout shoppingcarNoItemll;
    private Button noItemBtn;
    private Button delBtn;
    private Button paymentBtn;
    private CheckBox allSelectCb;
    /**
     * Positions of checked rows, stored as strings; the same strings key sumPriceMap, and checkout
     * and delete both act on this list.
     */
    private ArrayList<String> selectIds = new ArrayList<>();
    private double sumPrice = 0;
    /**
     * Subtotal for each checked row position, from which ShoppingcarManager builds the cart total
     * text.
     */
    private Map<String,Double> sumPriceMap = new HashMap<>();
    /**
     * Last total text computed from sumPriceMap; it is shown in priceTv and handed to
     * PaymentManager on checkout.
     */
    private String shoppigcarPrice = "0.00";
    /**
     * Application context, set in onCreate and used for the list's layout manager.
     */
    private Context context;

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper; the load callback posts here so that only this thread touches views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case OK_FLAG:
                    // Rows exist: hide the empty-cart layout and wire up the list. The item
                    // listener is set again on each successful load.
                    shoppingcarNoItemll.setVisibility(View.GONE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemListener(new ShoppingcarAdapter.OnItemClickListener(){

                        @Override
                        public void setOnItemClickListener(View view, int position, double price, boolean isChecked) {
                            Log.e("TEST","setOnItemClickListener ischecked = "+isChecked);
                            String pos = String.valueOf(position);
                            // A checked row adds its position and price; an unchecked row drops
                            // both. Because pos is a String, selectIds.remove(pos) removes the
                            // matching entry rather than an index.
                            if(isChecked){
                                selectIds.add(pos);
                                sumPriceMap.put(pos,price);
                                discountsll.setVisibility(View.VISIBLE);
                                shoppigcarPrice = ShoppingcarManager.getInstance().getShoppingcarPrices(sumPriceMap);
                            }else {
                                sumPriceMap.remove(pos);
                                shoppigcarPrice = ShoppingcarManager.getInstance().getShoppingcarPrices(sumPriceMap);
                                selectIds.remove(pos);
                            }
                            priceTv.setText(shoppigcarPrice);

                            // The discount bar stays visible while at least one row is checked.
                            if(selectIds.isEmpty()){
                                discountsll.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void setOnItemCountListener(View view, int position, int count,String goodsPrices,boolean ischeck) {
                            String pos =  String.valueOf(position);
                            // Checkout builds its items from the cart rows' counts.
                            ShoppingcarManager.getInstance().getShoppingcartLists().get(position).setCount(count);
                            // Only a checked row's subtotal counts toward the total. For example,
                            // unit price "12.50" at count 3 stores 37.5 (after Tool.formatDouble)
                            // for that position, and the total is then recomputed.
                            if (ischeck){
                                Log.e("TEST","itemPrice = "+goodsPrices);
                                Log.e("TEST","count = "+count);
                                sumPriceMap.put(pos,Tool.formatDouble(Tool.parseStringToDoubel(goodsPrices)*count));
                                Log.e("TEST","sumPriceMap = "+sumPriceMap);
                                shoppigcarPrice = ShoppingcarManager.getInstance().getShoppingcarPrices(sumPriceMap);
                                priceTv.setText(shoppigcarPrice);
                            }
                        }
                    });
                    break;
                case IS_EMPTY_FLAG:
                    shoppingcarNoItemll.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the layout manager the handler creates.
        context = getApplicationContext();
        setContentView(R.layout.ylh_shoppingcar_layout);
        // Views must be found before the load starts, since its callback and the handler use them.
        initView();
        manager.initShoppingcar(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {

                // The dialog is dismissed on both outcomes; view work is passed to handler instead
                // of being done in this callback.
                dismissDialog();
                Message message = new Message();
                // The manager's list, filled by the load, decides between showing the list and
                // showing the empty layout.
                if(!ShoppingcarManager.getInstance().getShoppingcartLists().isEmpty()) {
                    message.what = OK_FLAG;
                    handler.sendMessage(message);
                }else {
                    message.what = IS_EMPTY_FLAG;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                // The callback may arrive on another thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),message));
            }

        });
        setClickListener();
        //防止列表元素闪烁
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        initData();



    }

    private void initData() {
        int credits = UserManager.getInstance().getUser().getCredits();
        // Credits are shown with their cash value, credits/100 by integer division and padded to
        // two digits. For example, 250 credits shows 02 and 1234 shows 12.
        discountsTv.setText(String.format(Locale.getDefault(),"共%d积分,可兑换￥%02d",credits,credits/100));
    }

    private void initView() {
        selectIds.clear();
        recyclerView = (RecyclerView)findViewById(R.id.ylh_shoppingcar_recycler);
        titleTv = (TextView) findViewById(R.id.ylh_title_content);
        itemCountTv = (TextView) findViewById(R.id.ylh_shoppincar_default_count_tv);
        priceTv = (TextView) findViewById(R.id.ylh_shoppincar_default_price_tv);
        discountsTv = (TextView) findViewById(R.id.ylh_shoppingcar_discounts_tv);
        backIv = (ImageView) findViewById(R.id.ylh_title_left_iv);
        setttingIv = (ImageView) findViewById(R.id.ylh_title_right_iv);
        discountsll = (LinearLayout) findViewById(R.id.ylh_shoppincar_discounts_ll);
        noItemBtn = (Button) findViewById(R.id.ylh_shoppingcar_to_shopping_btn);
        shoppingcarNoItemll = (LinearLayout) findViewById(R.id.ylh_shoppingcar_no_item_ll);
        delBtn = (Button) findViewById(R.id.ylh_shoppingcar_del_btn);
        paymentBtn = (Button) findViewById(R.id.ylh_shoppingcar_bottom_payment_btn);
        allSelectCb = (CheckBox) findViewById(R.id.ylh_shoppingcar_cb);

        setttingIv.setVisibility(View.GONE);
        titleTv.setText(getText(R.string.ylh_shopping_car));
    }

    /**
     * Removes one row from the manager's list, then refreshes the adapter in three steps: a
     * removal notice, a change notice over all rows so that shifted positions rebind, and a full
     * refresh. Last, it sets setDelFinish(true) on the manager.
     */
    private void delItem(int pos){
        Log.e("YLH","delItem = > "+pos);
        adapter.notifyItemRemoved(pos);
        ShoppingcarManager.getInstance().getShoppingcartLists().remove(pos);
        adapter.notifyItemRangeChanged(0,adapter.getItemCount());
        notifyDataSetChanged();
        ShoppingcarManager.getInstance().setDelFinish(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
    private void setClickListener() {
        backIv.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        noItemBtn.setOnClickListener(this);
        allSelectCb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ylh_shoppingcar_bottom_payment_btn: // 点击了去结算
                // Checkout needs at least one checked row. It receives the positions, the total
                // text and a tag naming the cart as the source.
                if (selectIds.isEmpty()){
                    ToastUtils.show(getApplicationContext(),getString(R.string.ylh_no_select_item));
                } else {
                    PaymentManager.getInstance().showPaymentActivity(this,selectIds,shoppigcarPrice,"paymentFromShoppingcar");
                }
                break;
            case R.id.ylh_shoppingcar_del_btn: // 点击了删除
                if(selectIds.isEmpty()){
                    ToastUtils.show(getApplicationContext(),getString(R.string.ylh_no_select_item));
                }else{
                    //直接循环删除，底层根据id:sid去删除
                    for (int i = 0;i < selectIds.size();i++){
                        // Requests go out first, while each selected position still maps to its
                        // item id in the manager's list.
                        delShoppingcart(Integer.valueOf(selectIds.get(i)));
                    }
                    // Tool.bubbleSort orders the position strings before the reverse below.
                    selectIds = Tool.bubbleSort(selectIds);
                    //从大到小删除，前面的删除不会改变后面待删除项的位置
                    Collections.reverse(selectIds);
                    for (int i = 0;i < selectIds.size();i++){
                        int pos = Integer.parseInt(selectIds.get(i));
                        // Each row's timer in the adapter is stopped before the row is removed.
                        adapter.closeTimer(pos);
                        delItem(pos);
                    }
                    // Selection and totals are reset, since the positions recorded before deletion
                    // no longer match the remaining rows.
                    selectIds.clear();
                    sumPriceMap.clear();
                    discountsll.setVisibility(View.GONE);
                    priceTv.setText("0.00");
                    int size = adapter.getItemCount();
                    // When every row has been deleted, the empty-cart layout is shown.
                    if(size == 0){
                        shoppingcarNoItemll.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ylh_title_left_iv:
                finish();
                break;
        }
    }

    /**
     * Sends the server delete for the row at pos. Only a failure is reported, as a short toast on
     * the UI thread.
     */
    private void delShoppingcart(final int pos){

        ShoppingcarManager.getInstance().delShoppingcart(getSidByPosition(pos), new HttpCallback() {

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),message));
            }

            @Override
            public void onSuccess(ResponseData data) {

            }
        });
    }

    /**
     * Maps a row position to its item id in the manager's list; pos must be within that list.
     */
    private int getSidByPosition(int pos){
        return ShoppingcarManager.getInstance().getShoppingcartLists().get(pos).getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers when the screen is destroyed.
        adapter.closeTimer();
    }
}
