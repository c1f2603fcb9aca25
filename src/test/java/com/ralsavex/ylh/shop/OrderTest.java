/*
 * Checks the order list screen by placing orders straight through PaymentManager and counting the
 * rows each tab shows. Each test logs a user in and opens the order screen from an entry of the
 * Mine tab. page() selects a tab and finds that tab's fragment by class. rows() turns the
 * fragment's list into a count, and a hidden list counts as zero. Orders are only counted after
 * the backend's getOrders answer has filled the pages.
 */
package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.YlhOrderActivity;
import com.ralsavex.ylh.manager.PaymentManager;
import com.ralsavex.ylh.view.fragments.YlhAllOrderFragment;
import com.ralsavex.ylh.view.fragments.YlhForPaymentOrderFragment;
import com.ralsavex.ylh.view.fragments.YlhOrderForColletFragment;
import com.ralsavex.ylh.view.fragments.YlhOrderForSenddingFragment;
import com.ralsavex.ylh.view.fragments.YlhSignInOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

public class OrderTest extends ShopTest {

    /** Orders a goods through the payment request; credits pay it in full when asked. */
    void order(int goodsId, boolean credits) {
        // The first saved address of the account is used, so address() must run before any order,
        // or the lookup of element 0 fails. Each order holds one piece of the given goods, and the
        // credits flag picks both the amount string and the credits argument.
        answer(callback -> PaymentManager.getInstance().createWXOrder(((Map<?, ?>) ((List<?>) account.state.get("addresses")).get(0)).get("id").toString(),
                "wx", "[{\"gid\":" + goodsId + ",\"count\":1}]", credits ? "-100.0" : "10.0", "10.0", "0", credits, callback));
    }

    /** The page of one tab, as shown now. */
    View page(YlhOrderActivity orders, int tab) {
        ((TabLayout) orders.findViewById(R.id.ylh_order_tablayout)).getTabAt(tab).select();
        // Running the main looper lets the tab change, and any fragment transaction it starts,
        // finish before the fragments are searched.
        ShadowLooper.idleMainLooper();
        // The tab index picks a class from this array in tab order, so the array must stay in step
        // with the activity's tabs.
        Class<?> type = new Class<?>[]{YlhAllOrderFragment.class, YlhForPaymentOrderFragment.class, YlhOrderForColletFragment.class,
                YlhOrderForSenddingFragment.class, YlhSignInOrderFragment.class}[tab];
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Null when no fragment of that class is attached yet; a caller such as rows() then fails
        // on the null view.
        return null;
    }

    static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.ylh_order_fragment_recycler);
        // A hidden list counts as zero even if its adapter still holds items, so a tab showing its
        // empty view gives 0.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void ordersShowUnderAllAndTheTabOfTheirStatus() {
        login(10000);
        address("王小明", true);
        order(1, true);
        order(4, false);
        order(2, false);
        ((Map<String, Object>) ((List<?>) account.state.get("orders")).get(2)).put("orderStatus", "待收货");
        pressMineEntry(main, R.id.ylh_setting_fragment_forpayment_ll);
        YlhOrderActivity orders;
        synchronized (backend) { // the pages are made before getOrders answers
            orders = next(main, YlhOrderActivity.class);
            // Checked while the backend is held, so it sees the tab chosen by the pressed entry
            // before any getOrders answer can change the pages.
            assertEquals(1, ((TabLayout) orders.findViewById(R.id.ylh_order_tablayout)).getSelectedTabPosition());
        }
        waitFor(() -> rows(page(orders, 0)) == 3);
        View all = page(orders, 0);
        assertEquals("赣南脐橙 10斤装", text(row((RecyclerView) all.findViewById(R.id.ylh_order_fragment_recycler), 0),
                R.id.ylh_order_fragment_item_desc_tv));
        // The three orders split one each over tabs 1 to 3, tab 4 shows none, and All shows all
        // three.
        assertEquals(1, rows(page(orders, 1)));
        assertEquals(1, rows(page(orders, 2)));
        assertEquals(1, rows(page(orders, 3)));
        assertEquals(0, rows(page(orders, 4)));
    }

    @Test
    public void theEntryPressedSelectsItsTabAndNoOrdersShowTheEmptyView() {
        login(0);
        pressMineEntry(main, R.id.ylh_setting_fragment_signin_ll);
        YlhOrderActivity orders = next(main, YlhOrderActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // getOrders answered
        assertEquals(4, ((TabLayout) orders.findViewById(R.id.ylh_order_tablayout)).getSelectedTabPosition());
        // With no orders the All tab shows its empty view, even though tab 4 was the one selected.
        assertEquals(View.VISIBLE, page(orders, 0).findViewById(R.id.ylh_order_fragment_no_item_ll).getVisibility());
    }
}
