// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: the API
// object. There is no WeChat here, so every request is answered unpaid / unsigned (cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * sendReq starts the app's own answer screen, as WeChat does: a PayReq goes to
 * {@code <package>.wxapi.WXPayEntryActivity}, a SendAuth.Req to {@code <package>.wxapi.WXEntryActivity},
 * with a cancelled answer in the extras below. handleIntent reads such an intent back.
 */
public interface IWXAPI {

    /** int extra: the answer's errCode (BaseResp.ErrCode). Its presence marks an answer intent. */
    String EXTRA_ERR_CODE = "com.tencent.mm.sdk.stub.errCode";
    /** String extra: the answer's errStr. */
    String EXTRA_ERR_STR = "com.tencent.mm.sdk.stub.errStr";
    /** String extra: {@link #KIND_PAY} or {@link #KIND_AUTH}. */
    String EXTRA_KIND = "com.tencent.mm.sdk.stub.kind";
    /** String extra: SendAuth.Resp.code (sign-in answers only). */
    String EXTRA_AUTH_CODE = "com.tencent.mm.sdk.stub.code";
    /** String extra: SendAuth.Resp.state (sign-in answers only). */
    String EXTRA_AUTH_STATE = "com.tencent.mm.sdk.stub.state";

    String KIND_PAY = "pay";
    String KIND_AUTH = "auth";

    /** Keeps the app id; always true. */
    boolean registerApp(String appId);

    /** Starts the answer screen with a cancelled answer; true once started. */
    boolean sendReq(BaseReq req);

    /**
     * Hands the answer in the intent to handler.onResp (a SendAuth.Resp for a sign-in answer,
     * else a BaseResp). False when the intent carries no answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
