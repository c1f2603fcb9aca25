/*
 * Shows each entry of the PaymentManager payment list as one row with image, description, unit
 * price, count and subtotal. Both the row count and each row's data are read from the
 * PaymentManager singleton when RecyclerView asks for them. If that list changes size without a
 * notify call, positions can go out of range. Images load through Glide against the application
 * context.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Payment;
import com.ralsavex.ylh.manager.PaymentManager;

import java.util.Locale;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ContentHolder> {

    private double distriPrice;

    private String sumCount = "";
    private Activity activity;
    /**
     * The activity supplies the layout inflater, the string resources and the context used for
     * Glide.
     */
    public PaymentAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.ylh_payment_item_layout,parent,false);
        return new PaymentAdapter.ContentHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
        // The position indexes straight into the manager's list, so it must be below that list's
        // current size.
        Payment payment = PaymentManager.getInstance().getPaymentList().get(position);
        int count = payment.getCount();
        sumCount += count;
        // The currency-symbol string resource is stripped so only the number is shown in priceTv
        // and passed to getAmount; e.g. symbol followed by "12.5" becomes "12.5".
        String price = payment.getPrices().replace(activity.getString(R.string.ylh_rmb), "");
        holder.countTv.setText(String.valueOf(count));
        holder.priceTv.setText(price);
        holder.descTv.setText(String.valueOf(payment.getDescription()));
        // The subtotal is getAmount's result for this count and bare price, with the same currency
        // symbol put back in front.
        holder.amountTv.setText(activity.getString(R.string.ylh_rmb) + PaymentManager.getInstance().getAmount(count, price));
        // With a count of 3 the label reads "共3件，小计", formatted with the default locale.
        holder.amountCountTv.setText(String.format(Locale.getDefault(), "共%d件，小计", count));
        Glide.with(activity.getApplicationContext()).load(payment.getImageUrl()).into(holder.commIv);
    }

    /**
     * Caches the row's views, which are looked up once for each inflated row and reused across
     * binds.
     */
    public class ContentHolder extends  RecyclerView.ViewHolder{
        ImageView commIv;
        TextView descTv;
        TextView priceTv;
        TextView distributionTimeTv;
        TextView amountTv;
        TextView countTv;
        TextView amountCountTv;
        public ContentHolder(@NonNull View itemView) {
            super(itemView);
            commIv = (ImageView)itemView.findViewById(R.id.ylh_payment_item_iv);
            // 导美·丰富日文抹茶面包 * 5盒
            descTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_desc_tv);
            priceTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_item_price_tv);
            distributionTimeTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_distribution_time_tv);
            amountTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_amount_value_tv);
            // 商品数量
            countTv = (TextView)itemView.findViewById(R.id.ylh_amounts_vaule_tv);
            // 共多少件，小计
            amountCountTv = (TextView)itemView.findViewById(R.id.ylh_payment_item_amount_tv);
        }
    }



    @Override
    public int getItemCount() {
        return PaymentManager.getInstance().getPaymentList().size();
    }
}
