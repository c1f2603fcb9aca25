/*
 * Shows the goods in GoodsManger's list as cards with image, description and price, and reports
 * card taps. Each bind asks GoodsManger whether the item is in its discount time. If it is, a
 * struck-through original price appears beside the current price; otherwise the original price,
 * stripped of "¥", becomes the price. A second check on the item's discount time decides whether
 * the offer label shows. Taps give the listener the row position and the item id as text.
 */
package com.ralsavex.ylh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.GoodsDetails;
import com.ralsavex.ylh.manager.GoodsManger;

public class MainFragmentAdapter extends RecyclerView.Adapter<MainFragmentAdapter.ContentHolder> {

    private Context context;
    OnItemClickListener onItemClickListener;

    public MainFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ylh_main_fragment_item_simple_list, parent, false);
        // The listener is fixed on the holder here, so setOnItemClickListener must be called
        // before rows are created.
        ContentHolder holder = new ContentHolder(view,onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        Log.e("YLH","MainFragmentAdapter position "+position);
        GoodsDetails goodsDetails = GoodsManger.getInstance().getGoodsDetailsList().get(position);
        Log.e("YLH","MainFragmentAdapter goodsDetails "+goodsDetails);
        // Glide loads the item's image URL into the card image.
        Glide.with(context).load(goodsDetails.getImageUrl()).into(holder.imageView);
        // Both labels are reset to visible on each bind because holders are reused; the branches
        // below hide them again where needed.
        holder.oldPriceTv.setVisibility(View.VISIBLE);

        if(GoodsManger.getInstance().isDiscountsTime(goodsDetails)){
            holder.oldPriceTv.setText(context.getText(R.string.ylh_original_price)+goodsDetails.getOldPrice());
            holder.priceTv.setText(goodsDetails.getPrice());
        }else {
            // INVISIBLE keeps the old price's space in the layout, unlike the GONE used for the
            // offer label.
            holder.oldPriceTv.setVisibility(View.INVISIBLE);
            // For example, an original price of "¥99" is shown as "99".
            holder.priceTv.setText(goodsDetails.getOldPrice().replace("¥",""));
        }
        // The id is saved as text on the holder so a tap can report it.
        holder.sId = String.valueOf(goodsDetails.getId());
        holder.cotentTv.setText(goodsDetails.getDescription());
        holder.preferentialTv.setVisibility(View.VISIBLE);

        if(!GoodsManger.getInstance().isInDiscountsTime(goodsDetails.getDiscountsTime())){
            holder.preferentialTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return GoodsManger.getInstance().getGoodsDetailsList().size();
    }

    class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView priceTv;
        TextView oldPriceTv;
        ImageView imageView;
        CardView cardView;
        TextView cotentTv;
        TextView preferentialTv;
        OnItemClickListener onItemClickListener;
        String sId;

        public ContentHolder(View view,OnItemClickListener onItemClickListener) {
            super(view);
            priceTv = view.findViewById(R.id.ylh_main_fragemnt_price);
            oldPriceTv = view.findViewById(R.id.ylh_main_fragemnt_old_price);
            imageView = view.findViewById(R.id.ylh_civ_avatar);
            cardView = view.findViewById(R.id.ylh_main_fragment_cardView);
            cotentTv = view.findViewById(R.id.ylh_tv_title);
            preferentialTv = view.findViewById(R.id.ylh_main_fragemnt_preferential_tv);
            this.onItemClickListener = onItemClickListener;
            cardView.setOnClickListener(this);
            // Adds strike-through to the old price while keeping the paint's other flags; this is
            // done once per holder.
            oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        }

        @Override
        public void onClick(View v) {
            // Reports the current layout position and the id saved at bind.
            onItemClickListener.setItemClickListener(getLayoutPosition(),sId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void setItemClickListener(int pos,String sId);
    }
}
