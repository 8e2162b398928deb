package com.telletec.xfgj.pay.wxpay;

/**
 * The page's WeChat pay order (JSBrideScope.wxpay), read with JSON.toJavaObject and copied into a
 * PayReq by WsApplication.sendWxpay.
 */
public class WxPayEntity {
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public WxPayEntity() {
    }
}
