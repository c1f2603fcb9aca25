/*
 * Shows the shopping cart as a list whose rows are bound straight from the shared cart list in
 * ShoppingcarManager, with no copy held here. Discounted rows get a one-second CountDownTimer that
 * updates the row until the discount deadline. When the timer finishes, the row falls back to the
 * old price. Each timer is kept in countDownTimers so that closeTimer can cancel it. The holder's
 * checkbox and the minus and plus buttons report back through OnItemClickListener, passing the
 * row's total or its new count.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Shoppingcart;
import com.ralsavex.ylh.manager.ShoppingcarManager;
import com.ralsavex.ylh.tools.Tool;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ShoppingcarAdapter extends RecyclerView.Adapter<ShoppingcarAdapter.ContentHolder> {


    /**
     * Holders copy this listener when they are created, so setOnItemListener must be called before
     * the list creates its rows; holders made earlier keep the old value.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Shared by every holder. The minus and plus handlers overwrite it with the parsed field value
     * before using it.
     */
    private int itemCount = -100;
    boolean isCountClick = false;

    private List<CountDownTimer> countDownTimers = new ArrayList<>();

    private Activity activity;

    public ShoppingcarAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity is used as the inflater's context; parent is passed only for layout params,
        // so the view is not attached here.
        View view = LayoutInflater.from(activity).inflate(R.layout.ylh_shoppincar_item_layout, parent, false);
        return new ContentHolder(view, onItemClickListener);
    }

    private void setTime(final ContentHolder holder, int position) throws ParseException {
        // The cart's discount time is turned into an epoch timestamp in milliseconds. The timer
        // length is that deadline minus now, so a deadline already past gives a zero or negative
        // length.
        final long userTime = Long.valueOf(Tool.dateToStamp(ShoppingcarManager.getInstance().getShoppingcartLists().get(position).getDiscountsTime()));
        Log.e("YLH", position + " setTime  userTime = > " + userTime);
        // userTime 为截止时间戳，倒计时时长取剩余时间
        CountDownTimer countDownTimer = new CountDownTimer(userTime - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The Thread object only serves as a Runnable run on the UI thread; it is never
                // started as its own thread.
                activity.runOnUiThread(new Thread(){
                    public void run(){
                        super.run();
                        holder.shoppingcarItemTimeCountTv.setVisibility(View.VISIBLE);
                        // The remaining time is worked out again from userTime instead of from
                        // millisUntilFinished. Integer division drops partial seconds: 90500 ms
                        // left gives 90 seconds to formatSeconds.
                        long time = userTime - System.currentTimeMillis();
                        String s = Tool.formatSeconds(time / 1000);
                        holder.shoppingcarItemTimeCountTv.setText(s);
                    }
                });


            }

            @Override
            public void onFinish() {

                activity.runOnUiThread(new Thread(){
                    public void run(){
                        super.run();
                        Log.e("YLH", "ON TIME FINISH");
                        // When the discount ends, the countdown and struck-through price are
                        // hidden and the price field shows the old price.
                        holder.shoppingcarItemTimeCountTv.setVisibility(View.GONE);
                        holder.oldPriceTv.setVisibility(View.GONE);
                        holder.shoppingcarItemPrice.setText(holder.oldPrice);
                    }
                });

            }
        };

        // The new timer is not yet in countDownTimers when startTimer sees it.
        startTimer(countDownTimer);
        // Every timer is kept so closeTimer() can cancel it. Each bind of a discounted row adds
        // one entry. The holder keeps its own so a rebind can stop it.
        countDownTimers.add(countDownTimer);
        holder.countDownTimer = countDownTimer;
    }

    public void closeTimer() {
        // Cancels every timer recorded since the adapter was built, including those whose rows
        // were rebound.
        for (CountDownTimer countDownTimer : countDownTimers) {
            if (countDownTimer != null) {
                Log.e("YLH", "CLOSE TIMER");
                countDownTimer.cancel();
            } else {
                Log.e("YLH", "NULL NOT CLOSE TIMER");
            }
        }
    }

    /**
     * The index is the timer's order of creation in countDownTimers; an index past the list size
     * has no timer to cancel.
     */
    public void closeTimer(int position) {
        CountDownTimer countDownTimer = position < countDownTimers.size() ? countDownTimers.get(position) : null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 启动倒计时
     */
    public void startTimer(CountDownTimer countDownTimer) {
        Log.e("YLH", " startTimer IN");
        // With no earlier timers, the new one is started at once.
        if (countDownTimers.isEmpty()) {
            countDownTimer.start();
        } else {
            // Compares the new timer with each recorded timer by reference and calls start for
            // each one that differs.
            for (int i = 0; i < countDownTimers.size(); i++) {
                if (countDownTimer != countDownTimers.get(i)) {
                    Log.e("YLH", i + "timercount start");
                    countDownTimer.start();
                } else {
                    Log.e("YLH", i + "timercount is already started");
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(final ContentHolder holder, int position) {

        // After a delete every bound row is unchecked, until the user checks a row again.
        if (ShoppingcarManager.getInstance().isDelFinish()) {
            holder.shoppingcarItemCb.setChecked(false);
        }

        // Position indexes the manager's live list, the same list getItemCount measures.
        Shoppingcart shoppingcart = ShoppingcarManager.getInstance().getShoppingcartLists().get(position);
        holder.oldPrice = shoppingcart.getOldPrice();
        // Price strings are kept on the holder so onFinish can restore the old price without
        // reading the cart again.
        holder.price = shoppingcart.getPrice();
        holder.shoppingcarItemDescTv.setText(shoppingcart.getDescription());
        // 商品数量初始化: the count listener keeps each cart row's count current, so every bind shows it.
        holder.shoppingcarItemCountEt.setText(String.valueOf(shoppingcart.getCount()));
        holder.shoppingcarItemPrice.setText(holder.price);
        holder.oldPriceTv.setText(activity.getApplicationContext().getString(R.string.ylh_rmb) + holder.oldPrice);
        // The stored position is the one at bind time; the click handlers use getLayoutPosition
        // instead.
        holder.setPosition(position);

        // Holders are reused, so visibility a previous row may have hidden is restored on every
        // bind, and the previous row's countdown is stopped.
        holder.shoppingcarItemTimeCountTv.setVisibility(View.VISIBLE);
        holder.shoppingcarItemPrice.setVisibility(View.VISIBLE);
        holder.oldPriceTv.setVisibility(View.VISIBLE);
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // Non-discount rows show the old price as the current price, with no countdown or
        // strike-through.
        if (!shoppingcart.isDiscounts()) {
            holder.shoppingcarItemTimeCountTv.setVisibility(View.GONE);
            holder.oldPriceTv.setVisibility(View.GONE);
            holder.shoppingcarItemPrice.setText(holder.oldPrice);
            holder.timeTv.setText(activity.getString(R.string.ylh_preferential_time_finish));
        } else {
            try {
                setTime(holder, position);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Loaded on every bind, so a reused holder shows this row's picture.
        Glide.with(activity).load(shoppingcart.getImageUrl()).into(holder.shoppingcarItemIv);
    }

    @Override
    public int getItemCount() {
        // Read from the manager on each call, so adding to or removing from the cart list changes
        // the row count after a notify.
        return ShoppingcarManager.getInstance().getShoppingcartLists().size();
    }


    public void setOnItemListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Also the click handler for the checkbox, count field and both count buttons. It keeps the
     * row's prices and running timer between binds.
     */
    class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox shoppingcarItemCb;
        ImageView shoppingcarItemIv;
        TextView shoppingcarItemDescTv;
        TextView shoppingcarItemTimeCountTv;
        EditText shoppingcarItemCountEt;
        LinearLayout shoppingcarItmeDiscountsLL;
        Button shoppingcarItemMinusBtn, ShoppingcarItemSumBtn;
        TextView shoppingcarItemPrice, oldPriceTv, timeTv;
        OnItemClickListener onItemClickListener;
        boolean isChecked;
        int position;
        String oldPrice;
        String price;
        CountDownTimer countDownTimer;

        public ContentHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            shoppingcarItemCb = (CheckBox) itemView.findViewById(R.id.ylh_shoppingcar_item_cb);
            shoppingcarItemIv = (ImageView) itemView.findViewById(R.id.ylh_shoppingcar_item_iv);
            shoppingcarItemDescTv = (TextView) itemView.findViewById(R.id.ylh_shoppingcar_desc_tv);
            shoppingcarItemTimeCountTv = (TextView) itemView.findViewById(R.id.ylh_shoppingcar_time_count_tv);
            shoppingcarItemCountEt = (EditText) itemView.findViewById(R.id.ylh_amounts_vaule_et);
            shoppingcarItmeDiscountsLL = (LinearLayout) itemView.findViewById(R.id.ylh_shoppingcar_item_discounts_ll);
            shoppingcarItemMinusBtn = (Button) itemView.findViewById(R.id.ylh_amounts_minus_btn);
            ShoppingcarItemSumBtn = (Button) itemView.findViewById(R.id.ylh_amounts_sum_btn);
            shoppingcarItemPrice = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_price_tv);
            oldPriceTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_old_price_tv);
            timeTv = (TextView) itemView.findViewById(R.id.ylh_shoppincar_item_time_tv);
            // Strike-through is added to the paint's other flags.
            oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
            this.onItemClickListener = onItemClickListener;

            shoppingcarItemCb.setOnClickListener(this);
            shoppingcarItemCountEt.setOnClickListener(this);
            shoppingcarItemMinusBtn.setOnClickListener(this);
            ShoppingcarItemSumBtn.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }


        /**
         * 商品单价 * 商品数量 = 商品总价
         */
        private double getItemPrice() {
            // Any parse failure, such as a non-numeric price or an empty count, leaves the total
            // at 0.0.
            Double itemPrice = 0.0;
            try {
                // Multiplies the displayed price by the count. For example, "12.5" with count 3
                // gives 37.5 before formatDouble. For a non-discount or expired row the displayed
                // price is the old price.
                itemPrice = Double.parseDouble(String.valueOf(shoppingcarItemPrice.getText())) *
                        Integer.parseInt(String.valueOf(shoppingcarItemCountEt.getText()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("TEST", "getItemPrice itemPrice = " + itemPrice);
            return Tool.formatDouble(itemPrice);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The checkbox state is read before the switch, so every branch reports whether this
            // row is currently checked.
            isChecked = shoppingcarItemCb.isChecked();
            switch (id) {
                case R.id.ylh_shoppingcar_item_cb:
                    // Clearing the flag stops onBindViewHolder from forcing rows unchecked once
                    // the user has checked one.
                    ShoppingcarManager.getInstance().setDelFinish(false);
                    if (onItemClickListener != null)
                        onItemClickListener.setOnItemClickListener(v, getLayoutPosition(), getItemPrice(), isChecked);
                    break;
                case R.id.ylh_amounts_minus_btn:
                    itemCount = Tool.parseStringToINT(shoppingcarItemCountEt.getText());
                    // The count never goes below zero: 1 becomes 0, and 0 stays 0.
                    if (itemCount > 0) {
                        itemCount--;
                    }
                    isCountClick = true;
                    shoppingcarItemCountEt.setText(String.valueOf(itemCount));
                    // Passes the new count and the displayed unit price as text; the listener
                    // computes the total from them.
                    onItemClickListener.setOnItemCountListener(v, getLayoutPosition(), itemCount, String.valueOf(shoppingcarItemPrice.getText()), isChecked);
                    break;
                case R.id.ylh_amounts_sum_btn:
                    isCountClick = true;
                    itemCount = Tool.parseStringToINT(shoppingcarItemCountEt.getText());
                    // Unlike minus, plus has no upper bound here.
                    itemCount++;
                    shoppingcarItemCountEt.setText(String.valueOf(itemCount));
                    onItemClickListener.setOnItemCountListener(v, getLayoutPosition(), itemCount, String.valueOf(shoppingcarItemPrice.getText()), isChecked);
                    break;

            }
        }
    }

    /**
     * setOnItemClickListener gets the row total from getItemPrice. setOnItemCountListener gets the
     * new count and the unit price text.
     */
    public interface OnItemClickListener {
        void setOnItemClickListener(View v, int position, double itemPrice, boolean isChecked);

        void setOnItemCountListener(View v, int position, int itemCount, String itemPrice, boolean isChecked);
    }
}
