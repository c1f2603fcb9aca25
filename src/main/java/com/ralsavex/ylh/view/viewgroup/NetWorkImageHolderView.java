package com.ralsavex.ylh.view.viewgroup;

import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.ralsavex.ylh.R;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * A banner page showing the picture at a URL; a tap on it goes to the given listener.
 */
public class NetWorkImageHolderView extends Holder<String> {

    private PhotoDraweeView photoView;
    private final OnViewTapListener onViewTapListener;

    public NetWorkImageHolderView(View itemView, OnViewTapListener onViewTapListener) {
        super(itemView);
        this.onViewTapListener = onViewTapListener;
    }

    @Override
    protected void initView(View itemView) {
        photoView = itemView.findViewById(R.id.ylh_photo_drawee_view);
    }

    @Override
    public void updateUI(String url) {
        photoView.setPhotoUri(Uri.parse(url));
        photoView.setOnViewTapListener(onViewTapListener);
    }
}
