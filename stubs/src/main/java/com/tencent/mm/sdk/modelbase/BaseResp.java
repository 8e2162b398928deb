// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: the answer
// handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request. The stand-in answers every request with
 * {@link ErrCode#ERR_USER_CANCEL}; only a test's own answer intent carries another code.
 */
public class BaseResp {

    /** Answer codes. */
    public interface ErrCode {
        /** Done (paid / signed in). */
        int ERR_OK = 0;
        /** The user cancelled. */
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
