package com.ralsavex.ylh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.YlhApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import static com.ralsavex.ylh.http.HttpConstants.WX_CODE;

/**
 * WeChat's login callback: hands the login code on to MainActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YlhApplication.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(WX_CODE, ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
    }
}
