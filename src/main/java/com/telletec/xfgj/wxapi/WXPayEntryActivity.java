/*
 * Receives WeChat's pay answer: msgPayApi.handleIntent reads the launching intent and calls back
 * onResp on this activity, which passes the error code and error text to the application's pay
 * callback when one is set. The activity finishes right away and shows nothing.
 */
package com.telletec.xfgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.ui.base.IPayCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：WeChat opens it with the pay answer, which goes to WsApplication's pay callback;
 * then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WsApplication.getInstance().msgPayApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch when this instance is reused.
        setIntent(intent);
        WsApplication.getInstance().msgPayApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        IPayCallback callback = WsApplication.getInstance().getPayCallback();
        if (callback != null) {
            callback.result(resp.errCode, resp.errStr);
        }
    }
}
