/*
 * Lists delivery options from DistributionManager with name and price, and keeps one option
 * checked. On bind, the checked row is the index stored under a SharedPreferences key, which this
 * adapter only reads. A tap instead checks the tapped row directly, through a list of every
 * holder's box. Each tap reports the option's amount and position to the listener.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Distribution;
import com.ralsavex.ylh.manager.DistributionManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributionAdapter extends RecyclerView.Adapter<DistributionAdapter.ContentHodler> {

    private Activity activity;
    private OnItemClickListener onItemClickListener;
    /**
     * Amount of the last row bound or tapped. A tap overwrites it with the tapped option's amount
     * before passing it on.
     */
    private double price;
    /**
     * One entry per holder. Each box carries the row it is bound to as its tag, which
     * setCheckBoxStat compares with the clicked row.
     */
    List<CheckBox> checkBoxes = new ArrayList<>();

    public DistributionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DistributionAdapter.ContentHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ylh_distribution_dialog_item_layout,parent,false);
        return new ContentHodler(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(DistributionAdapter.ContentHodler holder, int position) {
        Distribution distribution = DistributionManager.getInstance().getDistributionList().get(position);
        double amount = distribution.getDisstribution_amount();

        holder.nameTv.setText(distribution.getDistribution_name());
        // Shown as the currency text followed by the amount as Java prints a double; for example,
        // an amount of 8 shows "8.0".
        holder.priceTv.setText(activity.getText(R.string.ylh_rmb)+String.valueOf(amount));
        // The contains check keeps each holder's box in the list once, however many times the
        // holder is rebound.
        if (!checkBoxes.contains(holder.checkBox)) {
            checkBoxes.add(holder.checkBox);
        }
        holder.checkBox.setTag(position);
        price = amount;
        // With nothing saved, the stored index defaults to 0, so the first option starts checked.
        // A reused holder's box is cleared when its new row is not the saved one.
        holder.checkBox.setChecked(position == SharedPreferencesUtils.getInt(activity.getApplicationContext(), "desitributionSelected", 0));
    }

    @Override
    public int getItemCount() {
        return DistributionManager.getInstance().getDistributionList().size();
    }

    public void setOnItemListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public class ContentHodler extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameTv;
        TextView priceTv;
        CheckBox checkBox;
        OnItemClickListener onItemClickListener;
        /**
         * The listener is captured per holder, so setOnItemListener must be called before rows are
         * created.
         */
        public ContentHodler(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.ylh_distribution_dialog_name_tv);
            priceTv = itemView.findViewById(R.id.ylh_distribution_dialog_price_tv);
            checkBox = itemView.findViewById(R.id.ylh_distribution_dialog_check);
            this.onItemClickListener = onItemClickListener;
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            // The amount is read from the manager's list at the row's layout position, the same
            // list the row was bound from.
            price = DistributionManager.getInstance().getDistributionList().get(pos).getDisstribution_amount();
            setCheckBoxStat(pos);
            onItemClickListener.setOnSelectDistributionClickListener(price,getLayoutPosition());
        }
    }

    /**
     * Checks only the tracked box whose tag equals pos. The Integer tag and the boxed pos compare
     * by value, so tapping row 2 checks the box tagged 2 and clears all the others.
     */
    private void setCheckBoxStat(int pos){
        for (int i = 0; i < checkBoxes.size(); i++){
            if(checkBoxes.get(i).getTag().equals(pos)){
                checkBoxes.get(i).setChecked(true);
            }else {
                checkBoxes.get(i).setChecked(false);
            }
        }
    }
    public interface OnItemClickListener{
        void setOnSelectDistributionClickListener(double amount, int pos);
    }
}
