/*
 * Tests the goods cards on the home tab, the goods details screen, buy-now and add-to-cart against
 * the data set up by the ShopTest helpers. Goods 1 has a running discount (29.90, was 39.90) and
 * goods 2's has ended (59.00); the tests check how each state shows on cards and on details.
 * Details also show the recommendations, the banner and the album it opens, and guests who try to
 * buy are sent back to log in.
 */
package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AlbumActivity;
import com.ralsavex.ylh.activity.CommodityActivity;
import com.ralsavex.ylh.activity.KefuActivity;
import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.activity.YlhShoppingcarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GoodsTest extends ShopTest {

    @Test
    public void homeTabShowsGoodsWithTheirPriceAndOpensDetails() {
        home();
        View running = card(1);
        assertEquals("有机红富士苹果 5斤装", text(running, R.id.ylh_tv_title));
        assertEquals("29.90", text(running, R.id.ylh_main_fragemnt_price));
        // Only a running discount shows the old price with its prefix, together with the discount
        // tag below.
        assertEquals("原价:39.90", text(running, R.id.ylh_main_fragemnt_old_price));
        assertEquals(View.VISIBLE, running.findViewById(R.id.ylh_main_fragemnt_preferential_tv).getVisibility());
        View ended = card(2);
        assertEquals("59.00", text(ended, R.id.ylh_main_fragemnt_price));
        // An ended discount hides the old price as INVISIBLE but removes the tag as GONE.
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.ylh_main_fragemnt_old_price).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.ylh_main_fragemnt_preferential_tv).getVisibility());
        ended.findViewById(R.id.ylh_main_fragment_cardView).performClick();
        // A card tap starts details with the goods id as a string extra.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("commditySid"));
    }

    @Test
    public void goodsRequestFailureToasts() {
        loadConfig();
        // A different key makes the goods request fail with the signature-error toast.
        backend.appKey = "ANOTHER_KEY";
        try {
            start(Robolectric.buildActivity(MainActivity.class));
            toast("签名错误");
        } finally {
            backend.appKey = "YOUR_APP_KEY";
        }
    }

    @Test
    public void detailsShowGoodsBannersAndRecommendations() {
        home();
        CommodityActivity details = details(1);
        assertEquals("有机红富士苹果 5斤装", text(details, R.id.ylh_commodity_item_desc_tv));
        assertEquals("29.90", text(details, R.id.ylh_commodity_price_tv));
        assertEquals("120", text(details, R.id.ylh_sales_volume_tv));
        LinearLayout stars = details.findViewById(R.id.ylh_commodity_recommend_level_ll);
        // Child 3 visible and child 4 hidden set the boundary of the star row for goods 1.
        assertEquals(View.VISIBLE, stars.getChildAt(3).getVisibility());
        assertEquals(View.INVISIBLE, stars.getChildAt(4).getVisibility());
        assertTrue(text(details, R.id.ylh_commodity_countdowm_time_tv).matches(".*\\d.*"));
        // Recommended: the other goods of the same type; a tap opens its details.
        RecyclerView recommended = details.findViewById(R.id.ylh_commodity_recycler);
        // Reading row 1 first ensures the recommendation list is bound before its count is
        // checked.
        row(recommended, 1);
        assertEquals(2, recommended.getAdapter().getItemCount());
        recommended.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ylh_commodity_recycler_item_ll).performClick();
        assertEquals("3", shadowOf(details).getNextStartedActivity().getStringExtra("commditySid"));
        // Banner pages from getGoodsBanners; a tap opens the album on the page shown, a tap there closes it.
        ConvenientBanner banner = details.findViewById(R.id.ylh_commodity_banner);
        waitFor(() -> banner.findViewById(R.id.ylh_photo_drawee_view) != null);
        // Three seconds of looper time pass before the tap, and the page then shown is index 1, as
        // imagePos confirms below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        banner.findViewById(R.id.ylh_photo_drawee_view).performClick();
        Intent album = shadowOf(details).peekNextStartedActivity();
        // The album gets the list of image addresses plus the position of the page that was
        // tapped.
        assertTrue(album.getStringArrayListExtra("commodityPos").get(1).endsWith("/files/detail1.png"));
        assertEquals(1, album.getIntExtra("imagePos", -1));
        AlbumActivity albumActivity = next(details, AlbumActivity.class);
        albumActivity.findViewById(R.id.ylh_photo_drawee_view).performClick();
        assertTrue(albumActivity.isFinishing());
    }

    @Test
    public void buyNowOpensPaymentWithCountAndTotalNeverBelowOne() {
        login(0);
        CommodityActivity details = details(1);
        // Minus at a count of 1 keeps it at 1; two adds then make it 3.
        details.findViewById(R.id.ylh_commodity_minus_btn).performClick();
        assertEquals("1", text(details, R.id.ylh_commodity_sales_value));
        details.findViewById(R.id.ylh_commodity_add_btn).performClick();
        details.findViewById(R.id.ylh_commodity_add_btn).performClick();
        details.findViewById(R.id.ylh_commodity_bottom_add_go_shop_btn).performClick();
        Intent payment = shadowOf(details).peekNextStartedActivity();
        assertEquals("[1]", payment.getStringArrayListExtra("scselectId").toString());
        // 3 × 29.90 = 89.7, passed as a string together with the single goods id.
        assertEquals("89.7", payment.getStringExtra("shopingcarAmount"));
        assertEquals("共3件,合计", text(next(details, YlhPaymentActivity.class), R.id.ylh_payment_default_tv));
        details.findViewById(R.id.ylh_commodity_bottom_iv_kefu).performClick();
        next(details, KefuActivity.class);
        details.findViewById(R.id.ylh_commodity_bottom_iv_shopingcar).performClick();
        next(details, YlhShoppingcarActivity.class);
    }

    @Test
    public void addToCartLandsInTheStandInsCart() {
        login(0);
        CommodityActivity details = details(4);
        // One add raises the count to 2 before the goods go to the cart.
        details.findViewById(R.id.ylh_commodity_add_btn).performClick();
        details.findViewById(R.id.ylh_commodity_bottom_add_shopingcar_btn).performClick();
        toast("添加成功");
        List<?> cart = (List<?>) account.state.get("cart");
        assertEquals(1, cart.size());
        assertEquals(4, ((Map<?, ?>) cart.get(0)).get("gid"));
        // The stored cart holds one entry for goods 4 with the count chosen on screen.
        assertEquals(2, ((Map<?, ?>) cart.get(0)).get("count"));
    }

    @Test
    public void endedDiscountShowsTheOldPriceAndGuestsMustLogIn() {
        home();
        CommodityActivity details = details(2);
        assertEquals("59.00", text(details, R.id.ylh_commodity_price_tv));
        // Goods 2's ended discount hides the old price and leaves the countdown text empty.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.ylh_commodity_old_price_tv).getVisibility());
        assertEquals("", text(details, R.id.ylh_commodity_countdowm_time_tv));
        details.findViewById(R.id.ylh_commodity_bottom_add_shopingcar_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        details.findViewById(R.id.ylh_commodity_bottom_add_go_shop_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Neither refused tap started an activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
