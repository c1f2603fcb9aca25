package com.ralsavex.ylh.view;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.ralsavex.ylh.R;

/**
 * A banner page showing a local drawable.
 */
public class LocalImageHolderView extends Holder<Integer> {

    private ImageView imageView;

    public LocalImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.ylh_banner_item_iv);
    }

    @Override
    public void updateUI(Integer resId) {
        imageView.setImageResource(resId);
    }
}
