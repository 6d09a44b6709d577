/*
 * Receives WeChat's callback after a payment, posts a MessageEvent tagged "pay" with the result
 * code on EventBus's default bus, and then closes. `onCreate` and `onNewIntent` both hand the
 * current intent to the SDK's `handleIntent`, which calls back `onReq` or `onResp`. Only pay
 * responses are posted.
 */
package com.cynolia.bangbangtrading.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynolia.bangbangtrading.entity.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：把支付结果码交给 EventBus("pay")，由发起支付的页面处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps `getIntent()` in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MessageEvent("pay", resp.errCode));
        }
        // Closes after every response, pay or not, so the screen never stays visible.
        finish();
    }
}
