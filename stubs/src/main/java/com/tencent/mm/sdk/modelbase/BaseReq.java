// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: the base of a
// request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat; see SendAuth.Req and PayReq.
 */
public abstract class BaseReq {
}
