/*
 * Shows a toast for the payment result code carried in the intent's message extra: success,
 * cancelled, or failure with the code appended.
 */
package com.ralsavex.ylh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavex.ylh.tools.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra this reads 0, which is the ERR_OK value, so the success toast is
        // shown.
        int errCode = intent.getIntExtra("message",0);
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.show(context, "支付成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.show(context, "支付已取消" + errCode);
                break;
            default:
                ToastUtils.show(context, "支付失败" + errCode);
                break;
        }
    }
}
