/*
 * Drives the checkout screen opened by buy now on goods 1 and checks the shown total, the order
 * the backend ends up with, and the user's credits. buy() builds each case from a new login with a
 * chosen credit balance and, if asked, two addresses. footer() reaches the row holding the credits
 * switch, the delivery picker and the Alipay box, and order() reads back the single order placed.
 * The asserted totals follow from 29.90 for the goods, 12.0 for delivery row 1, and 100 credits to
 * one yuan.
 */
package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AddressActivity;
import com.ralsavex.ylh.activity.CommodityActivity;
import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.bean.PayInfo;
import com.ralsavex.ylh.manager.AddressManager;
import com.ralsavex.ylh.manager.PaymentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class PaymentTest extends ShopTest {

    /** Buy now of one goods 1 (29.90) on a fresh start by a user with these credits and, if asked, two saved addresses (the first preferred). */
    YlhPaymentActivity buy(int credits, boolean addresses) {
        // The address cache lives in a singleton, so it is emptied first, leaving only the
        // addresses this login adds.
        AddressManager.getInstance().getAddresses().clear();
        account = storedLogin("shopper");
        account.credits = credits;
        if (addresses) {
            address("王小明", true);
            address("李小红", false);
        }
        home();
        CommodityActivity details = details(1);
        details.findViewById(R.id.ylh_commodity_bottom_add_go_shop_btn).performClick();
        YlhPaymentActivity payment = next(details, YlhPaymentActivity.class);
        // The wait ends when exactly one of the address row and the no-address text is visible,
        // that is, once the screen has decided whether the user has an address.
        waitFor(() -> payment.findViewById(R.id.ylh_payment_address_layout).getVisibility()
                != payment.findViewById(R.id.ylh_payment_no_address_tv).getVisibility());
        return payment;
    }

    View footer(YlhPaymentActivity payment) {
        // With one goods in the list, the row after it at position 1 holds the credits switch, the
        // delivery picker and the Alipay box.
        return row((RecyclerView) payment.findViewById(R.id.ylh_payment_recycler), 1);
    }

    /** The stand-in's only order of the user. */
    Map<?, ?> order() {
        List<?> orders = (List<?>) account.state.get("orders");
        // The list is fetched only once, so the wait can see it fill only if the account state
        // already holds an orders list when this runs.
        waitFor(() -> orders != null && !orders.isEmpty());
        // Exactly one order must exist, so each test may place only one.
        assertEquals(1, orders.size());
        return (Map<?, ?>) orders.get(0);
    }

    @Test
    public void addressCreditsAndDeliveryMakeTheTotalAndCreditsPayInFull() {
        YlhPaymentActivity payment = buy(5000, true);
        assertEquals("王小明", text(payment, R.id.ylh_payment_address_name_tv));
        payment.findViewById(R.id.ylh_payment_address_ll).performClick();
        // peek, unlike getNextStartedActivity, leaves the intent queued. The same intent is later
        // handed back as the request when the result is delivered.
        Intent request = shadowOf(payment).peekNextStartedActivity();
        AddressActivity addresses = next(payment, AddressActivity.class);
        // Row 0 of the address list is the second address, 李小红, so picking it changes the shown
        // name.
        row((RecyclerView) addresses.findViewById(R.id.ylh_address_recycler), 0).findViewById(R.id.ylh_address_ll).performClick();
        // Robolectric does not carry an activity's result back to its caller, so the address
        // screen's result code and intent are handed to the payment screen by hand.
        shadowOf(payment).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李小红", text(payment, R.id.ylh_payment_address_name_tv));

        // With 5000 credits the 29.90 goods is covered in full (2990 credits at 100 per yuan), so
        // the total starts at 0.00. Turning the switch off shows the full 29.9.
        assertEquals("¥0.00", text(payment, R.id.ylh_payment_default_price_tv));
        footer(payment).findViewById(R.id.ylh_payment_bottom_use_integral_switch).performClick();
        assertEquals("¥29.9", text(payment, R.id.ylh_payment_default_price_tv));
        footer(payment).findViewById(R.id.ylh_payment_item_distribution_paytype_tv).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment delivery = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("distrbution");
        // Delivery row 1 adds 12.0, giving 29.9 + 12.0 = 41.9.
        row((RecyclerView) delivery.getView().findViewById(R.id.ylh_distribution_dialog_select_recycler), 1)
                .findViewById(R.id.ylh_distribution_dialog_check).performClick();
        assertEquals("¥41.9", text(payment, R.id.ylh_payment_default_price_tv));
        // Switching credits back on brings the total to 0.00 again, yet the deduction asserted
        // below is only the goods' 2990 credits.
        footer(payment).findViewById(R.id.ylh_payment_bottom_use_integral_switch).performClick();
        assertEquals("¥0.00", text(payment, R.id.ylh_payment_default_price_tv));

        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        toast("支付成功");
        assertEquals("支付成功", order().get("orderStatus"));
        assertEquals(5000 - 2990, account.credits);
    }

    @Test
    public void deliveryRowsReboundKeepOnlyTheChosenOneChecked() {
        YlhPaymentActivity payment = buy(0, true);
        footer(payment).findViewById(R.id.ylh_payment_item_distribution_paytype_tv).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment delivery = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("distrbution");
        RecyclerView list = delivery.getView().findViewById(R.id.ylh_distribution_dialog_select_recycler);
        row(list, 1).findViewById(R.id.ylh_distribution_dialog_check).performClick();
        // Rebinding every row between the two clicks makes each check box come from the adapter's
        // bound state, so a row still checked in the data would show here.
        list.getAdapter().notifyDataSetChanged();
        row(list, 2).findViewById(R.id.ylh_distribution_dialog_check).performClick();
        // Of the three rows, only row 2, the last one clicked, may be checked.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, ((CheckBox) row(list, i).findViewById(R.id.ylh_distribution_dialog_check)).isChecked());
        }
    }

    @Test
    public void wxNotCoveredByCreditsStaysUnpaidWithoutWeChat() {
        YlhPaymentActivity payment = buy(1000, true);
        // 1000 credits cover 10.00 at 100 per yuan, so 29.9 − 10.0 leaves 19.9 to pay.
        assertEquals("¥19.9", text(payment, R.id.ylh_payment_default_price_tv));
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        // WeChat is not installed under Robolectric, so the order is placed but left 未支付, and the
        // 1000 credits are not taken.
        toast("请先安装微信");
        assertEquals("未支付", order().get("orderStatus"));
        assertEquals(1000, account.credits);
    }

    @Test
    public void aliLeavesTheOrderUnpaid() {
        YlhPaymentActivity payment = buy(0, true);
        footer(payment).findViewById(R.id.ylh_payment_alipay_cb).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        // String.valueOf turns the null text of a missing toast into "null", so the wait keeps
        // polling instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        // The order exists with the Alipay pay type but is still unpaid after the failure.
        assertEquals("ali", order().get("payType"));
        assertEquals("未支付", order().get("orderStatus"));
    }

    @Test
    public void anOrdersPayDialogOpensPaymentWithItsGoods() {
        // No login is needed here: the payment screen is only asked for, and its intent is read
        // straight from the main screen.
        main = startMain();
        PayInfo order = new PayInfo();
        order.setGoodsInfo("[{\"gid\":1,\"count\":2},{\"gid\":4,\"count\":1}]");
        order.setTotalPrice("118.80");
        PaymentManager.getInstance().showPaymentActivity(main, order);
        Intent request = shadowOf(main).getNextStartedActivity();
        // Only the goods ids reach this extra, in the order given, without their counts of 2 and
        // 1. The total passes on as the same string.
        assertEquals("[1, 4]", request.getStringArrayListExtra("scselectId").toString());
        assertEquals("paymentFromOrder", request.getStringExtra("paymentFrom"));
        assertEquals("118.80", request.getStringExtra("shopingcarAmount"));
    }

    @Test
    public void withoutAnAddressPaymentIsRefused() {
        YlhPaymentActivity payment = buy(0, false);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.ylh_payment_no_address_tv).getVisibility());
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        // Payment is refused on the screen itself: the toast shows and the backend never gets an
        // orders entry.
        assertEquals("请选择收获地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, account.state.get("orders"));
    }

    @Test
    public void creditsEqualToThePriceLeaveTheDeliveryToPay() {
        YlhPaymentActivity payment = buy(2990, true);
        footer(payment).findViewById(R.id.ylh_payment_item_distribution_paytype_tv).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment delivery = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("distrbution");
        row((RecyclerView) delivery.getView().findViewById(R.id.ylh_distribution_dialog_select_recycler), 1)
                .findViewById(R.id.ylh_distribution_dialog_check).performClick();
        // 2990 credits cover exactly the 29.90 goods, so the 12.0 of delivery row 1 is what is
        // left to pay.
        assertEquals("¥12.0", text(payment, R.id.ylh_payment_default_price_tv));
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        toast("请先安装微信");
        assertEquals("未支付", order().get("orderStatus"));
        // Credits stay at 2990 because the order is left unpaid.
        assertEquals(2990, account.credits);
    }

    @Test
    public void refusedOrdersAreToastedAndFreeTheScreen() {
        YlhPaymentActivity payment = buy(1000, true);
        account.list("addresses").clear(); // deleted on another device
        // The screen still holds the deleted address's id, so the backend refuses the WeChat
        // order.
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        toast("地址不存在");
        // Clearing the toast record makes the next check see only the toast from the Alipay try.
        ShadowToast.reset();
        footer(payment).findViewById(R.id.ylh_payment_alipay_cb).performClick();
        payment.findViewById(R.id.ylh_payment_bottom_payment_btn).performClick();
        toast("地址不存在");
        // After both refusals, the last dialog shown is closed, so the screen is not left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
