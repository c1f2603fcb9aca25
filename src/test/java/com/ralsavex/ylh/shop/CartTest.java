/*
 * Tests the shopping cart screen's totals, checkout, delete and row rebinding against the
 * account's stored cart in account.state. cart() logs in, fills the stored cart with three goods
 * and opens the screen from the mine tab, and the tests then tap row check boxes and the amount
 * buttons. The total label sums only checked rows, using each row's count times its price. picture
 * reads Glide's private request model by reflection, so that a row rebound after a delete can be
 * checked for loading its own goods' image.
 */
package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.SingleRequest;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.activity.YlhShoppingcarActivity;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.ShoppingcarManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CartTest extends ShopTest {

    /** The cart of a user holding goods 1 x2 (discount running), 2 x1 (ended) and 4 x1, opened from the mine tab. */
    YlhShoppingcarActivity cart() {
        // Goods 1 at 29.90 twice, goods 2 at 59.00 once, and goods 4 once; rows appear in the
        // order they were added.
        login(0);
        addToCart(1, 2);
        addToCart(2, 1);
        addToCart(4, 1);
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        // next returns the screen started by the mine-tab tap.
        return next(main, YlhShoppingcarActivity.class);
    }

    /**
     * Adapter positions follow the stored cart order, so position 1 is goods 2 in cart().
     */
    View row(YlhShoppingcarActivity cart, int position) {
        return row((RecyclerView) cart.findViewById(R.id.ylh_shoppingcar_recycler), position);
    }

    @Test
    public void checkedRowsSumTheirLineTotalsAndCheckOut() {
        YlhShoppingcarActivity cart = cart();
        // Goods 2's discount has ended, so its row shows the plain 59.00.
        assertEquals("59.00", text(row(cart, 1), R.id.ylh_order_fragment_item_price_tv));
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 1).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        // Rows 0 and 1 checked: 2 × 29.90 + 1 × 59.00 = 118.8.
        assertEquals("118.8", text(cart, R.id.ylh_shoppincar_default_price_tv));
        row(cart, 1).findViewById(R.id.ylh_amounts_minus_btn).performClick();
        // After minus on row 1 the total is 59.8, which is row 0's 2 × 29.90 alone.
        assertEquals("59.8", text(cart, R.id.ylh_shoppincar_default_price_tv));
        row(cart, 0).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        row(cart, 1).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        // One plus on each row: 3 × 29.90 + 1 × 59.00 = 89.7 + 59.00 = 148.7.
        assertEquals("148.7", text(cart, R.id.ylh_shoppincar_default_price_tv));
        cart.findViewById(R.id.ylh_shoppingcar_bottom_payment_btn).performClick();
        Intent request = shadowOf(cart).peekNextStartedActivity();
        // Checkout passes the checked rows' positions as strings, with the source tag set to the
        // cart.
        assertEquals("[0, 1]", request.getStringArrayListExtra("scselectId").toString());
        assertEquals("paymentFromShoppingcar", request.getStringExtra("paymentFrom"));
        YlhPaymentActivity payment = next(cart, YlhPaymentActivity.class);
        // "共4件" counts units (3 + 1), not rows.
        assertEquals("共4件,合计", text(payment, R.id.ylh_payment_default_tv));
        assertEquals("¥148.7", text(payment, R.id.ylh_payment_default_price_tv));
        assertEquals("59.00", text(row((RecyclerView) payment.findViewById(R.id.ylh_payment_recycler), 1), R.id.ylh_payment_item_item_price_tv));
    }

    @Test
    public void deleteRemovesTheCheckedRowsHereAndInTheStandIn() {
        YlhShoppingcarActivity cart = cart();
        // Rows 0 and 1 are checked and row 0 is raised to 3 before the delete; neither change may
        // survive it.
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 1).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        row(cart, 0).findViewById(R.id.ylh_amounts_sum_btn).performClick();
        // The delete goes to the account's cart, and the test then waits for the stored list to
        // shrink.
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        List<?> rows = (List<?>) account.state.get("cart");
        // rows is the live stored list, so the lambda sees it shrink once the delete is applied.
        waitFor(() -> rows.size() == 1);
        assertEquals(4, ((Map<?, ?>) rows.get(0)).get("gid"));
        assertEquals("不锈钢保温杯 500ml", text(row(cart, 0), R.id.ylh_shoppingcar_desc_tv));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.ylh_shoppingcar_recycler)).getAdapter().getItemCount());
        // The only row left starts unchecked, so the total falls back to "0.00".
        assertEquals("0.00", text(cart, R.id.ylh_shoppincar_default_price_tv));
        assertEquals("1", text(row(cart, 0), R.id.ylh_amounts_vaule_et));
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        // Goods 4 at count 1 gives 59.0 once its row is checked again.
        assertEquals("59.0", text(cart, R.id.ylh_shoppincar_default_price_tv));
    }

    @Test
    public void cartLoadAnswersOnceWithEveryRow() {
        login(0);
        addToCart(1, 2);
        addToCart(2, 1);
        ShoppingcarManager manager = ShoppingcarManager.getInstance();
        // Synchronized so an add from whatever thread delivers the callback stays safe.
        List<Integer> sizes = Collections.synchronizedList(new ArrayList<>());
        // The wrapper records how many rows the manager holds at each success before passing the
        // answer on.
        answer(callback -> manager.initShoppingcar(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                sizes.add(manager.getShoppingcartLists().size());
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        }));
        // List.of(2) requires exactly one success, and by then both added goods must be loaded.
        assertEquals(List.of(2), sizes);
    }

    /** The picture address a cart row's image was last loaded from. */
    static String picture(View row) throws ReflectiveOperationException {
        // Glide keeps the request it last set on the view under glide_custom_view_target_tag; its
        // private model field holds the address loaded.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // If the tag is null, Field.get throws instead of returning a value, so the row must have
        // started a Glide load.
        return String.valueOf(model.get(row.findViewById(R.id.ylh_shoppingcar_item_iv).getTag(R.id.glide_custom_view_target_tag)));
    }

    /** Deletes the row at this position and checks each row left shows its own goods' state. */
    void deleteAndCheckRowsLeft(YlhShoppingcarActivity cart, int position, int... left) throws ReflectiveOperationException {
        // Checking just this row means only it is deleted.
        row(cart, position).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        // Waits until the adapter holds exactly as many rows as the goods expected to remain.
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.ylh_shoppingcar_recycler)).getAdapter().getItemCount() == left.length);
        // Runs the main-looper tasks due within two seconds, so the rebound rows have finished
        // updating before they are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < left.length; i++) {
            View row = row(cart, i);
            // Of the goods left in this test, only 4 has a running discount, so only its row shows
            // the old price and the countdown.
            int shown = left[i] == 4 ? View.VISIBLE : View.GONE;
            assertFalse(((CheckBox) row.findViewById(R.id.ylh_shoppingcar_item_cb)).isChecked());
            assertEquals(shown, row.findViewById(R.id.ylh_order_fragment_item_old_price_tv).getVisibility());
            assertEquals(shown, row.findViewById(R.id.ylh_shoppingcar_time_count_tv).getVisibility());
            // Each row left must show its own goods' picture, for example "/goods5.png" at
            // position 0 after the second delete.
            assertTrue(picture(row).endsWith("/goods" + left[i] + ".png"));
        }
    }

    @Test
    public void rowsReboundAfterADeleteShowTheirOwnState() throws ReflectiveOperationException {
        login(0);
        // Added in the order 2, 1, 5, 4, so position 1 is goods 1.
        for (int goods : new int[]{2, 1, 5, 4}) {
            addToCart(goods, 1);
        }
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        YlhShoppingcarActivity cart = next(main, YlhShoppingcarActivity.class);
        // Deleting goods 1 leaves 2, 5, 4, each rebound at a new position.
        deleteAndCheckRowsLeft(cart, 1, 2, 5, 4);
        // Then deleting position 0 (goods 2) leaves 5, 4.
        deleteAndCheckRowsLeft(cart, 0, 5, 4);
    }

    @Test
    public void emptyCartShowsTheEmptyViewAndNothingCheckedIsRefused() {
        login(0);
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        YlhShoppingcarActivity cart = next(main, YlhShoppingcarActivity.class);
        View empty = cart.findViewById(R.id.ylh_shoppingcar_no_item_ll);
        // The empty view only appears once the load has finished, so the test waits for it.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.ylh_shoppingcar_bottom_payment_btn).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
        // Reset so the delete's toast cannot be confused with the payment button's identical one.
        ShadowToast.reset();
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedDeleteAndLoadAreToasted() {
        YlhShoppingcarActivity cart = cart();
        row(cart, 0).findViewById(R.id.ylh_shoppingcar_item_cb).performClick();
        // The row is checked first and then removed from the stored cart, so the delete names a
        // row the cart no longer has.
        account.list("cart").clear(); // emptied on another device
        cart.findViewById(R.id.ylh_shoppingcar_del_btn).performClick();
        toast("购物车中没有该商品");
        // A changed token makes the next cart load fail with the expired-token toast.
        account.token = "renewed"; // the session ended on the stand-in
        pressMineEntry(main, R.id.ylh_setting_fragment_shoppingcar_ll);
        next(main, YlhShoppingcarActivity.class);
        toast("token已过期");
    }
}
