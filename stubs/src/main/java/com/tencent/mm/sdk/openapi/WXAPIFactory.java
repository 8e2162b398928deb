// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: builds the
// IWXAPI. No WeChat here: requests are answered cancelled (unpaid / unsigned), see IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Builds an IWXAPI that never reaches WeChat: sendReq opens the app's own wxapi answer screen with
 * a user-cancelled answer, unlike the real SDK, which hands the request to the WeChat app;
 * handleIntent then turns that intent back into a response.
 */
public class WXAPIFactory {

    /**
     * The context is only kept here (it may be an Application without a base context yet) and
     * used when a request is sent.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String screen;
            Intent intent = new Intent();
            if (req instanceof PayReq) {
                screen = ".wxapi.WXPayEntryActivity";
                intent.putExtra(EXTRA_KIND, KIND_PAY);
            } else if (req instanceof SendAuth.Req) {
                screen = ".wxapi.WXEntryActivity";
                intent.putExtra(EXTRA_KIND, KIND_AUTH);
                intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            intent.setComponent(new ComponentName(pkg, pkg + screen));
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (KIND_AUTH.equals(intent.getStringExtra(EXTRA_KIND))) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
