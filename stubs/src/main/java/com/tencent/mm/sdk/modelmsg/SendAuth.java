// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a sign-in and billing service: the WeChat
// sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    /** Sign-in request; state comes back unchanged in the answer. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** Sign-in answer; code is null unless the sign-in succeeded. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
