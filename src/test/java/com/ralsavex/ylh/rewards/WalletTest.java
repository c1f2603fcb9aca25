/*
 * Drives the withdraw and top-up screens through their views and checks what each tap leaves on
 * screen. Each screen is opened from the mine tab with the base class's fromMineTab. submit resets
 * the toast shadow before it clicks, so an assertNull on its result shows that the click raised no
 * toast at all, not that an older toast was missed. The withdraw test starts a second
 * WithDrawlActivity at the end, to check that the pay type picked in the first one is still
 * selected in the new instance.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.RechargeActivity;
import com.ralsavex.ylh.activity.WithDrawlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends RewardsTest {

    /** Taps the submit button and returns the toast it shows, or null. */
    private static String submit(android.app.Activity activity, int button) {
        // Clearing the shadow here lets a null return mean "no toast from this click" rather than
        // picking up one left by an earlier step.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawOffersTheAmountsAndChecksChoiceAndBalance() {
        // The account starts with a balance of "0", so the amounts that follow test how the screen
        // treats an empty wallet.
        WithDrawlActivity activity = fromMineTab(R.id.ylh_setting_fragment_despoit_ll, WithDrawlActivity.class);
        assertEquals("0", text(activity, R.id.ylh_withdrawl_integral_balance));
        assertEquals("2.新人专享提现免手续费，普通提现手续费为百分之5", text(activity, R.id.ylh_withdrawl_notice2));
        assertEquals("3.每日提现上限3次", text(activity, R.id.ylh_withdrawl_notice3));
        assertEquals("0.3元", text(activity, R.id.ylh_withdrawl_new_btn1));
        assertEquals("1元", text(activity, R.id.ylh_withdrawl_new_btn2));
        // The third new-user amount and btn7 are hidden, so the offer is 0.3 and 1 yuan for new
        // users and at most 500 yuan otherwise.
        assertEquals(View.GONE, activity.findViewById(R.id.ylh_withdrawl_new_btn3).getVisibility());
        assertEquals("500元", text(activity, R.id.ylh_withdrawl_btn6));
        assertEquals(View.GONE, activity.findViewById(R.id.ylh_withdrawl_btn7).getVisibility());
        CheckBox ali = activity.findViewById(R.id.ylh_payment_alipay_cb);
        CheckBox wx = activity.findViewById(R.id.ylh_payment_wxpay_cb);
        // The wx box starts checked; clicking the ali box must uncheck it, so the two boxes work
        // as a single choice.
        assertTrue(wx.isChecked());

        ali.performClick();
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());
        // With no amount picked, the amount prompt comes before any balance check.
        assertEquals("请你选择提现金额", submit(activity, R.id.ylh_withdrawl_despoit_btn));
        activity.findViewById(R.id.ylh_withdrawl_btn3).performClick();
        // btn3 is more than a balance of 0, so the balance check refuses it.
        assertEquals("余额不足,请重新选择", submit(activity, R.id.ylh_withdrawl_despoit_btn));
        RadioButton newUser = activity.findViewById(R.id.ylh_withdrawl_new_btn1);
        newUser.performClick();
        // Picking a new-user amount unchecks btn3, so the new-user buttons and the ordinary
        // buttons share one selection.
        assertFalse(((RadioButton) activity.findViewById(R.id.ylh_withdrawl_btn3)).isChecked());
        // Both 0.3 yuan here and btn1 below pass with no toast, even though the balance is 0.
        assertNull(submit(activity, R.id.ylh_withdrawl_despoit_btn));
        activity.findViewById(R.id.ylh_withdrawl_btn1).performClick();
        assertFalse(newUser.isChecked());
        assertNull(submit(activity, R.id.ylh_withdrawl_despoit_btn));

        // A fresh instance started without the mine tab still has ali checked, so the pay type
        // chosen above carries over to new screens.
        WithDrawlActivity again = start(Robolectric.buildActivity(WithDrawlActivity.class));
        assertTrue(((CheckBox) again.findViewById(R.id.ylh_payment_alipay_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.ylh_payment_wxpay_cb)).isChecked());
    }

    @Test
    public void topUpKeepsOnePayTypeAndNeedsAnAmount() {
        // The top-up screen shares the payment boxes' ids with the withdraw screen and also starts
        // with wx checked.
        RechargeActivity activity = fromMineTab(R.id.ylh_setting_fragment_topup_ll, RechargeActivity.class);
        CheckBox ali = activity.findViewById(R.id.ylh_payment_alipay_cb);
        CheckBox wx = activity.findViewById(R.id.ylh_payment_wxpay_cb);
        assertTrue(wx.isChecked());
        ali.performClick();
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());
        // A second click on the box that is already checked leaves it checked, so the user can
        // never end up with no pay type.
        ali.performClick();
        assertTrue(ali.isChecked());
        wx.performClick();
        assertTrue(wx.isChecked());
        assertFalse(ali.isChecked());

        // With the amount field empty, the submit is refused with a prompt to enter an amount.
        assertEquals("请输入充值金额", submit(activity, R.id.ylh_recharge_commit_btn));
        ((EditText) activity.findViewById(R.id.ylh_recharge_name_et)).setText("20");
        // Once the field holds "20", the submit raises no toast.
        assertNull(submit(activity, R.id.ylh_recharge_commit_btn));
    }
}
