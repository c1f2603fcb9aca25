// Stand-in for the PhotoDraweeView library (not served by any registry): a tap on the photo view.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
