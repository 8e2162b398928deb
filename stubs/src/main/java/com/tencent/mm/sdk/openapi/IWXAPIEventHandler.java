// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: the receiver
// of what IWXAPI.handleIntent reads from an answer intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
