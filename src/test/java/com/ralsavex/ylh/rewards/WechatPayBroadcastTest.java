/*
 * Feeds WeChat pay responses straight into WXPayEntryActivity.onResp and reads the toast that
 * follows. The first test opens YlhPaymentActivity from a logged-in main screen and expects one
 * toast for each result code, with the code appended for cancel and failure. The second test skips
 * the payment screen and expects no toast at all.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ralsavex.ylh.activity.YlhPaymentActivity;
import com.ralsavex.ylh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class WechatPayBroadcastTest extends RewardsTest {

    /** WeChat answers the pay request with this code; returns the toast shown. */
    private String wechatAnswers(int errCode) {
        // Reset first, so a null toast means this response produced none.
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // onResp is called directly on a fresh entry activity in place of a real WeChat callback.
        start(Robolectric.buildActivity(WXPayEntryActivity.class)).onResp(resp);
        // Runs the tasks that onResp left queued on the main looper before the toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payResultIsToastedWhilePaymentScreenIsOpen() {
        storedLogin("payer");
        startMain();
        Intent intent = new Intent(context, YlhPaymentActivity.class)
                .putStringArrayListExtra("scselectId", new ArrayList<>())
                .putExtra("shopingcarAmount", "12.50")
                .putExtra("paymentFrom", "paymentFromShoppingcar");
        start(Robolectric.buildActivity(YlhPaymentActivity.class, intent));

        // Code 0 gives the plain success text, while -2 and -1 give the cancel and failure texts
        // with the code itself appended.
        assertEquals("支付成功", wechatAnswers(0));
        assertEquals("支付已取消-2", wechatAnswers(-2));
        assertEquals("支付失败-1", wechatAnswers(-1));
    }

    @Test
    public void noPaymentScreenNoToast() {
        // No YlhPaymentActivity is open here, so the same success code leads to no toast.
        assertNull(wechatAnswers(0));
    }
}
