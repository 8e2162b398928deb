package com.telletec.xfgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.ui.base.ILoginCallback;
import com.telletec.xfgj.ui.base.IPayCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录 / 小程序结果页：WeChat opens it with a sign-in answer (through msgPayApi) or a mini
 * program answer (through wxApi); each goes to the matching WsApplication callback, then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Answers of the opensdk (wxApi): the mini program's extMsg. */
    private final com.tencent.mm.opensdk.openapi.IWXAPIEventHandler miniHandler =
            new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
                @Override
                public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
                    if (resp instanceof WXLaunchMiniProgram.Resp) {
                        IPayCallback callback = WsApplication.getInstance().getMiniWxProgramCallback();
                        if (callback != null) {
                            callback.result(resp.errCode, ((WXLaunchMiniProgram.Resp) resp).extMsg);
                        }
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        WsApplication app = WsApplication.getInstance();
        app.msgPayApi.handleIntent(intent, this);
        app.wxApi.handleIntent(intent, miniHandler);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** Sign-in answer: the auth code goes to the login callback (null unless signed in). */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            ILoginCallback callback = WsApplication.getInstance().getLoginCallback();
            if (callback != null) {
                callback.result(resp.errCode, ((SendAuth.Resp) resp).code);
            }
        }
    }
}
