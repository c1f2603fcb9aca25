/*
 * Shows a full-screen, swipeable album of image URLs passed in the launching Intent, opening at a
 * chosen page and closing on a tap. onCreate reads both extras, finds the banner view and then
 * fills it. Each page holder receives this activity as its tap listener.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.view.viewgroup.NetWorkImageHolderView;

import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;

public class AlbumActivity extends BaseActivity implements OnViewTapListener {
    ConvenientBanner convenientBanner;

    ArrayList<String> imageUrls = new ArrayList<>();
    int imagePos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialised before setContentView because the Drawee-based photo views must
        // not be inflated before Fresco is set up.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.ylh_album_layout);
        imageUrls = getIntent().getStringArrayListExtra("commodityPos");
        // The position defaults to 0, so the album opens on the first image when the caller passes
        // no position.
        imagePos = getIntent().getIntExtra("imagePos", 0);
        initViews();
        init();
    }

    private void init(){
        // Each page is built from the ylh_item_photoview layout and bound to one URL from
        // imageUrls. setFirstItemPos then jumps straight to the image that was tapped.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public NetWorkImageHolderView createHolder(View itemView) {
                return new NetWorkImageHolderView(itemView, AlbumActivity.this);
            }

            @Override
            public int getLayoutId() {
                return R.layout.ylh_item_photoview;
            }
        }, imageUrls)
                .setPageIndicator(new int[]{R.drawable.ylh_ic_page_indicator, R.drawable.ylh_ic_page_indicator_focused})
                .setFirstItemPos(imagePos);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Any tap on a photo closes the album and returns to the screen that opened it.
        finish();
    }

    private void initViews() {
        convenientBanner = findViewById(R.id.ylh_album_convenientBanner);
    }
}
