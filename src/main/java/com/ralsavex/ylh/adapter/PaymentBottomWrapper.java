/*
 * Wraps another RecyclerView adapter and appends footer views after its items, then turns each
 * footer into a payment-options panel. Positions below the inner adapter's count are passed to the
 * inner adapter unchanged. Positions at or past that count map to footer view types, and
 * onCreateViewHolder wraps the stored footer view in a ContentHolder for those types. Each holder
 * fills the panel when built from stored defaults: integral switch state, the user's pay type and
 * the saved distribution index. It then reports the user's choices to the OnItemClickListener.
 * That listener is handed over when a holder is created, so setOnItemListener must be called
 * before the footer is first laid out.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Distribution;
import com.ralsavex.ylh.manager.DistributionManager;
import com.ralsavex.ylh.manager.PaymentManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 包装一个bottom view
 */
public class PaymentBottomWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private double distriPrice;
    private String payPrice;

    private Activity activity;
    /**
     * The given adapter becomes the inner adapter that supplies every non-footer position.
     */
    public PaymentBottomWrapper(Activity activity, RecyclerView.Adapter adapter,String payPrice) {
        this.innerAdapter = adapter;
        this.activity = activity;
        this.payPrice = payPrice;
    }

    /**
     * Footer view types count up from this base. Any view type found in mFooterViews is treated as
     * a footer, so inner view types must stay out of that range.
     */
    public final static int BASE_ITEM_TYPE_FOOTER = 200000;
    RecyclerView.Adapter innerAdapter;
    /**
     * Keys are inserted in increasing order by addFooterView, so keyAt(i) is the view type of the
     * i-th footer.
     */
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mFooterViews.get(viewType) != null) {
            // The holder receives the listener current at this moment; setting a new one later
            // does not reach holders that already exist.
            ContentHolder holder = new ContentHolder(mFooterViews.get(viewType), onItemClickListener);
            return holder;
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooterViewPos(position)) {
            // A footer's content is filled when its holder is constructed, so binding does nothing
            // for it.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getFootersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPos(position)) {
            // The footer index is position minus the inner count; e.g. with 3 inner items,
            // position 3 gives keyAt(0), which is 200000.
            return mFooterViews.keyAt(position - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position);
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getRealItemCount();
    }

    public void addFooterView(View view) {
        // The key is the base plus the current footer count, so the first footer gets 200000 and
        // the second 200001.
        mFooterViews.put(BASE_ITEM_TYPE_FOOTER + mFooterViews.size(), view);
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }


    // 设置所有的checkbox，只能选择一个
    private List<CheckBox> allCheckBox = new ArrayList<>();



    /**
     * bottom holder
     */
    class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox alipayCb;
        private CheckBox wxpayCb;
        private CheckBox integralCb;
        private SwitchMaterial switchMaterial;
        private TextView integralTv;

        private OnItemClickListener onItemClickListener;

        public ContentHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            alipayCb = (CheckBox) itemView.findViewById(R.id.ylh_payment_alipay_cb);
            wxpayCb = (CheckBox) itemView.findViewById(R.id.ylh_payment_wxpay_cb);
            integralCb = (CheckBox) itemView.findViewById(R.id.ylh_payment_integral_cb);
            switchMaterial = (SwitchMaterial) itemView.findViewById(R.id.ylh_payment_bottom_use_integral_switch);
            integralTv = (TextView) itemView.findViewById(R.id.ylh_payment_bottom_integral_tv);
            insuranceTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_distribution_tv);
            insurancePayTypeTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_distribution_paytype_tv);
            insuranceIv = (ImageView) itemView.findViewById(R.id.ylh_payment_item_distribution_iv);
            // The boxes go into the adapter-wide list that setCheckBoxStat walks, and each new
            // holder adds three more.
            allCheckBox.add(alipayCb);
            allCheckBox.add(wxpayCb);
            allCheckBox.add(integralCb);
            alipayCb.setOnClickListener(this);
            wxpayCb.setOnClickListener(this);
            integralCb.setOnClickListener(this);
            switchMaterial.setOnClickListener(this);
            insurancePayTypeTv.setOnClickListener(this);
            insuranceIv.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;

            // 显示默认信息
            // 设置用户积分是否选中
            boolean defaultUseIntegralStat = PaymentManager.getInstance().getDefaultUseIntegralStat(activity.getApplicationContext());
            // The switch starts from PaymentManager's stored default, and the integral text is
            // shown only while that default is on.
            switchMaterial.setChecked(defaultUseIntegralStat);

            setIntegralInfo(defaultUseIntegralStat);

            // 设置选择支付方式
            setDefaultPayType();

            // The saved distribution index defaults to 0 and is written under the same key when a
            // distribution is picked from the dialog.
            int selected = SharedPreferencesUtils.getInt(activity.getApplicationContext(), "desitributionSelected", 0);
            // 设置保险信息
            setDistributionInfo(selected);
        }

        private TextView insuranceTv;
        private TextView insurancePayTypeTv;
        private ImageView insuranceIv;
        private void setDistributionInfo(int position) {
            List<Distribution> distributionList = DistributionManager.getInstance().getDistributionList();
            // The index must lie within DistributionManager's list; an empty list makes get throw
            // IndexOutOfBoundsException.
            Distribution distribution = distributionList.get(position);
            // Stored in the outer field, so getDistriPrice returns the price of the distribution
            // most recently shown by any holder.
            distriPrice = distribution.getDisstribution_amount();
            // A zero price shows the pay-type text resource instead of a price. Otherwise the
            // currency symbol plus the price is shown in the theme colour; e.g. 8.0 shows as the
            // symbol followed by "8.0".
            if (distriPrice == 0.0f)
                insurancePayTypeTv.setText(activity.getText(R.string.ylh_distribution_paytype));
            else {
                insurancePayTypeTv.setText(activity.getText(R.string.ylh_rmb) + String.valueOf(distriPrice));
                insurancePayTypeTv.setTextColor(ContextCompat.getColor(activity, R.color.ylh_theme));
            }
            insuranceTv.setText(distribution.getDistribution_name());
        }

        private void setIntegralInfo(boolean defaultUseIntegralStat) {
            if (defaultUseIntegralStat) {
                integralTv.setVisibility(View.VISIBLE);
                int credits = UserManager.getInstance().getUser().getCredits();
                // Integer division gives whole units per 100 credits, padded to two digits; e.g.
                // 1234 credits show 12 and 50 credits show 00.
                integralTv.setText(String.format(Locale.getDefault(), "共%d积分,可兑换￥%02d", credits, credits / 100));
            } else
                integralTv.setVisibility(View.INVISIBLE);
        }

        /**
         * 设置默认支付方式
         */
        private void setDefaultPayType() {
            // A null pay type makes the string switch throw NullPointerException.
            String payType = UserManager.getInstance().getUser().getPayType();
            // Maps the stored pay-type code to one checkbox id, passed as a string and parsed
            // back. "ylh" and any unknown code both select the integral box.
            switch (payType) {
                case "ali":
                    payType = alipayCb.getId() + "";
                    break;
                case "wx":
                    payType = wxpayCb.getId() + "";
                    break;
                case "ylh":
                    payType = integralCb.getId() + "";
                    break;
                default:
                    payType = integralCb.getId() + "";
            }
            setCheckBoxStat(Integer.parseInt(payType));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ylh_payment_alipay_cb:    // 支付宝支付单选
                    // setCheckBoxStat checks the clicked box and clears the others, and the box's
                    // code is then sent with this holder's layout position.
                    setCheckBoxStat(R.id.ylh_payment_alipay_cb);
                    String type = alipayCb.isChecked() ? "ali" : "";
                    onItemClickListener.setOnPaytypeChecked(type, getLayoutPosition());
                    break;
                case R.id.ylh_payment_wxpay_cb: // 微信支付单选就可以了
                    setCheckBoxStat(R.id.ylh_payment_wxpay_cb);
                    type = wxpayCb.isChecked() ? "wx" : "";
                    onItemClickListener.setOnPaytypeChecked(type, getLayoutPosition());
                    break;
                case R.id.ylh_payment_integral_cb:  // 商城积分支付单选
                    setCheckBoxStat(R.id.ylh_payment_integral_cb);
                    type = integralCb.isChecked() ? "ylh" : "";
                    onItemClickListener.setOnPaytypeChecked(type, getLayoutPosition());
                    break;
                case R.id.ylh_payment_bottom_use_integral_switch:
                    // 设置是否使用积分
                    boolean useIntegral = switchMaterial.isChecked();
                    // isChecked is read after the click has already toggled the switch, so it
                    // reports the new state.
                    onItemClickListener.setOnUserIntegralSelect(switchMaterial.isChecked(), getLayoutPosition());
                    setIntegralInfo(useIntegral);
                    break;
                case R.id.ylh_payment_item_distribution_iv:
                case R.id.ylh_payment_item_distribution_paytype_tv:
                    // Picking an entry in the dialog refreshes this panel, saves the index for the
                    // next holder built, and forwards the price and index to the listener.
                    DistributionManager.getInstance().showDistributionDialog(activity, new DistributionAdapter.OnItemClickListener() {
                        @Override
                        public void setOnSelectDistributionClickListener(double price, int position) {
                            Log.e("TEST", "setOnSelectDistributionClickListener price = " + price);
                            setDistributionInfo(position);
                            SharedPreferencesUtils.saveInt(activity.getApplicationContext(), "desitributionSelected", position);
                            onItemClickListener.setOnDistribution(price, position);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Stays 0 until a footer holder has been built.
     */
    public double getDistriPrice() {
        return distriPrice;
    }

    // Bottom点击事件
    public void setOnItemListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void setOnUserIntegralSelect(boolean checked, int position);
        void setOnDistribution(double price, int position);
        void setOnPaytypeChecked(String type, int position);
    }

    private OnItemClickListener onItemClickListener;
    private void setCheckBoxStat(int payTypeResId){
        // Gives radio-button behaviour: only the box whose id matches stays checked, and if no id
        // matches every box is cleared.
        for(CheckBox checkBox : allCheckBox){
            if(checkBox.getId() == payTypeResId){
                checkBox.setChecked(true);
                continue;
            }
            checkBox.setChecked(false);
        }
    }
}
