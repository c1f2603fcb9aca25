/*
 * Shows GoodsManger's recommended goods as clickable cards with image, description and price, and
 * reports taps to an OnItemClickListener. Each bind reads the item at that position.
 * isDiscountsTime then decides between the current price plus a struck-through original price, or
 * the original price alone as the main price. The goods id is kept on the holder as a string, so a
 * tap can report both the position and the id.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.manager.GoodsManger;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ContentHolder> {

    private OnItemClickListener onItemClickListener;

    GoodsManger goodsManger = GoodsManger.getInstance();
    Activity activity;

    public RecommendAdapter(Activity activity){
        this.activity = activity;
    }
    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = activity.getApplicationContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.ylh_commodity_recyler_item, parent, false);
        // The holder captures the listener current at creation, so setOnItemListener must run
        // before the list is first shown.
        ContentHolder contentHolder = new ContentHolder(contentView, onItemClickListener);
        return contentHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, final int position) {
        GoodsDetails goodsDetails = goodsManger.getRecommendGoodsList().get(position);
        holder.descTv.setText(goodsDetails.getDescription());
        // Holders are reused, so the old-price view is made visible again on every bind; the
        // non-discount branch hides it again.
        holder.oldPriceTv.setVisibility(View.VISIBLE);

        // 如果是下降时间用新价格，
        // 如果不是则用旧的价格，把旧的价格用新的价格赋值
        if (GoodsManger.getInstance().isDiscountsTime(goodsDetails)) {
            holder.priceTv.setText(goodsDetails.getPrice());
            // The original price follows a string-resource label and is struck through by the flag
            // set in the holder.
            holder.oldPriceTv.setText(activity.getApplication().getText(R.string.ylh_original_price) + goodsDetails.getOldPrice());
        } else {
            holder.oldPriceTv.setVisibility(View.INVISIBLE);
            // Outside the discount time the old price becomes the main price with "¥" removed;
            // e.g. "¥30" shows as "30".
            holder.priceTv.setText(goodsDetails.getOldPrice().replace("¥", ""));
        }

        // Kept so that the click handler can report which goods item was tapped.
        holder.sId = String.valueOf(goodsDetails.getId());
        Glide.with(activity.getApplicationContext()).load(goodsDetails.getImageUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return goodsManger.getRecommendGoodsList().size();
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView descTv;
        TextView priceTv;
        TextView oldPriceTv;
        LinearLayout itemll;

        OnItemClickListener onItemClickListener;

        String sId;

        public ContentHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            descTv = itemView.findViewById(R.id.ylh_commodity_recycler_desc_tv);
            priceTv = itemView.findViewById(R.id.ylh_commodity_recycler_item_price_tv);
            oldPriceTv = itemView.findViewById(R.id.ylh_commodity_recycler_item_old_price_tv);
            imageView = itemView.findViewById(R.id.ylh_commodity_recycler_item_iv1);
            itemll = itemView.findViewById(R.id.ylh_commodity_recycler_item_ll);
            itemll.setOnClickListener(this);
            // Strike-through is added to the paint's other flags.
            oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        @Override
        public void onClick(View v) {
            // The position comes from the current layout and the id from the last bind of this
            // holder.
            onItemClickListener.setOnItemClickListener(getLayoutPosition(), sId);
        }
    }

    // item点击事件
    public void setOnItemListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void setOnItemClickListener(int position, String sId);

    }
}
