package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.activity.YlhShoppingcarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CartTest extends ShopTest {

    /** The cart of a user holding goods 1 x2 (discount running), 2 x1 (ended) and 4 x1, opened from the mine tab. */
    YlhShoppingcarActivity cart() {
        login(0);
        addToCart(1, 2);
        addToCart(2, 1);
        addToCart(4, 1);
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        return next(main, YlhShoppingcarActivity.class);
    }

    View row(YlhShoppingcarActivity cart, int position) {
        return row((RecyclerView) cart.findViewById(R.id.ylh_shoppingcar_recycler), position);
    }

    @Test
    public void checkedRowsSumTheirLineTotalsAndCheckOut() {
        YlhShoppingcarActivity cart = cart();
        assertEquals("59.00", text(row(cart, 1), R.id.ylh_order_fragment_item_price_tv));
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 1).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        assertEquals("118.8", text(cart, R.id.ylh_shoppincar_default_price_tv));
        row(cart, 1).findViewById(R.id.ylh_amounts_minus_btn).performClick();
        assertEquals("59.8", text(cart, R.id.ylh_shoppincar_default_price_tv));
        row(cart, 0).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        row(cart, 1).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        assertEquals("148.7", text(cart, R.id.ylh_shoppincar_default_price_tv));
        cart.findViewById(R.id.ylh_shoppingcar_bottom_payment_btn).performClick();
        Intent request = shadowOf(cart).peekNextStartedActivity();
        assertEquals("[0, 1]", request.getStringArrayListExtra("scselectId").toString());
        assertEquals("paymentFromShoppingcar", request.getStringExtra("paymentFrom"));
        YlhPaymentActivity payment = next(cart, YlhPaymentActivity.class);
        assertEquals("共4件,合计", text(payment, R.id.ylh_payment_default_tv));
        assertEquals("¥148.7", text(payment, R.id.ylh_payment_default_price_tv));
        assertEquals("59.00", text(row((RecyclerView) payment.findViewById(R.id.ylh_payment_recycler), 1), R.id.ylh_payment_item_item_price_tv));
    }

    @Test
    public void deleteRemovesTheCheckedRowsHereAndInTheStandIn() {
        YlhShoppingcarActivity cart = cart();
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 1).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 0).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        List<?> rows = (List<?>) account.state.get("cart");
        waitFor(() -> rows.size() == 1);
        assertEquals(4, ((Map<?, ?>) rows.get(0)).get("gid"));
        assertEquals("不锈钢保温杯 500ml", text(row(cart, 0), R.id.ylh_shoppingcar_desc_tv));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.ylh_shoppingcar_recycler)).getAdapter().getItemCount());
        assertEquals("0.00", text(cart, R.id.ylh_shoppincar_default_price_tv));
        assertEquals("1", text(row(cart, 0), R.id.ylh_amounts_vaule_et));
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        assertEquals("59.0", text(cart, R.id.ylh_shoppincar_default_price_tv));
    }

    @Test
    public void emptyCartShowsTheEmptyViewAndNothingCheckedIsRefused() {
        login(0);
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        YlhShoppingcarActivity cart = next(main, YlhShoppingcarActivity.class);
        View empty = cart.findViewById(R.id.ylh_shoppingcar_no_item_ll);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.ylh_shoppingcar_bottom_payment_btn).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
    }
}
