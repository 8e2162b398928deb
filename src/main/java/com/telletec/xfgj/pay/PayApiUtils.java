/*
 * Starts an Alipay app payment from order values that a web page supplies, and returns the payment
 * status to the page. buildOrderInfo packs the order fields into a JSON biz_content, adds the
 * fixed request parameters, and joins them in sorted key order as url-encoded key=value pairs.
 * payByAlipay logs that string, runs PayTask.payV2 on a new thread, and posts the status back to
 * the UI thread through TaskExecutor.
 */
package com.telletec.xfgj.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.telletec.xfgj.ui.web.IWebCallback;
import com.telletec.xfgj.util.TLog;
import com.telletec.xfgj.util.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 App 支付
 */
public class PayApiUtils {

    /**
     * Sent as app_id in every order string.
     */
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    /**
     * Builds the app-pay order from the page's values (no signing key is in the app, so it goes
     * unsigned) and runs PayTask.payV2 on its own thread. The answer's "resultStatus"
     * (e.g. "9000" paid, "6001" cancelled) goes to callback on the UI thread.
     */
    public static void payByAlipay(final Activity activity, String orderNo, String fee, String title,
                                   String desc, String notifyurl, final IWebCallback callback) {
        // Built on the caller's thread, so the timestamp marks the moment of the call rather than
        // when the pay thread starts.
        final String orderInfo = buildOrderInfo(orderNo, fee, title, desc, notifyurl);
        TLog.i("orderInfo:" + orderInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // With no result map the callback receives null, so the page must handle a missing
                // status as well as the known codes.
                final String resultStatus = result == null ? null : result.get("resultStatus");
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(resultStatus);
                    }
                });
            }
        }).start();
    }

    /**
     * The order string: keys in ascending order, each value url-encoded in UTF-8, joined with '&'.
     */
    static String buildOrderInfo(String orderNo, String fee, String title, String desc, String notifyurl) {
        // The ordered flag keeps biz_content's keys in insertion order, out_trade_no first and
        // product_code last, instead of hash order.
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", orderNo);
        biz.put("total_amount", fee);
        biz.put("subject", title);
        biz.put("body", desc);
        biz.put("product_code", "QUICK_MSECURITY_PAY");

        // TreeMap sorts the keys, giving app_id, biz_content, charset, method, notify_url,
        // timestamp, version in the output.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        // Formatted in the device's default time zone; Locale.CHINA only fixes the digits and
        // symbols.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", notifyurl);
        params.put("biz_content", biz.toJSONString());

        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> en = it.next();
            // Only values are encoded; for example the timestamp's space becomes '+' and each ':'
            // becomes %3A, while "utf-8" is left as it is.
            sb.append(en.getKey()).append('=').append(encode(en.getValue()));
            // Checking hasNext before appending avoids a trailing '&' after the last pair.
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder throws NullPointerException on a null value, so a null notifyurl makes
            // buildOrderInfo fail.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this fallback to the raw value is not
            // reached in practice.
            return value;
        }
    }
}
